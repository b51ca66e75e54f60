/*
 * Keeps the locally stored bookmarks and a server-side bookmark list in step. startSync uses the
 * stored server and local change times to choose a path: it either pushes the local list at once
 * through syncFromDatabase and syncWithServer, or first asks the server for its change time
 * through fetchChangeTimeAndSync and handleChangeTime. A successful push replaces the local
 * bookmarks with the server's reply, stores the new server change time, and hands the sorted list
 * to the listener. A 404 clears the stored list id and change time, strips server ids and
 * registers the device again before retrying. The syncing flag set by startSync turns away a
 * second start while it stays true.
 */
package app.network

import logging.Logger
import app.prefs.AppPreferences
import app.ui.DateUtil
import app.util.BookmarkDateComparator
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.BookmarkItem
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.data.model.api.BookmarkListChangeTimeResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import app.data.DataManager

class BookmarkSync(
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences, private val dateUtil: DateUtil
) {

    /**
     * Receives the outcome of a run. While it is null, results are still written locally, but
     * nobody is notified.
     */
    private var listener: SyncListener? = null
    /**
     * Guard read only by startSync. Each early return and finished branch below resets it so that
     * a later startSync is not rejected.
     */
    private var syncing = false

    /**
     * onBookmarksSynced gets the sorted list after a successful push. onNoSyncNeeded fires when
     * the server time is not newer than the saved one. onSyncError fires on failures other than
     * 404.
     */
    interface SyncListener {
        fun onBookmarksSynced(bookmarks: List<Bookmark>)
        fun onNoSyncNeeded()
        fun onSyncError()
    }

    fun setListener(listener: SyncListener?) {
        this.listener = listener
    }

    /**
     * Maps the server reply into local Bookmark objects. The numeric ids become strings, and the
     * server id is kept in the serverId slot so the next push can send it back.
     */
    private fun convertItemsToBookmarks(items: List<BookmarkItem>): List<Bookmark> {
        val bookmarks = mutableListOf<Bookmark>()
        for (item in items) {

            val newsItemId = item.newsItemId.toString()
            val issueId = item.issueId.toString()
            // A null issueDate stays null. Otherwise it is reformatted by formatBookmarkDate, the
            // counterpart of formatItemDate used in convertBookmarksToItems.
            val issueDate = item.issueDate?.let { dateUtil.formatBookmarkDate(it) }
            val pageId = item.pageId?.toString()

            val bookmark = Bookmark(
                newsItemId,
                item.newsItemTitle,
                item.newsItemLead,
                issueId,
                item.issueTitle,
                issueDate,
                item.id,
                pageId,
                null,
                null,
                item.issueRessort,
                null,
                item.linkCount,
                item.slideshowCount,
                item.videoCount
            )
            bookmarks.add(bookmark)
        }
        return bookmarks
    }

    private fun convertBookmarksToItems(bookmarks: List<Bookmark>): List<BookmarkItem> {
        val items = mutableListOf<BookmarkItem>()
        for (bookmark in bookmarks) {
            // The string ids are parsed with toInt, so a non-numeric newsItemId throws
            // NumberFormatException. A null or empty pageId is sent as null rather than parsed.
            val item = BookmarkItem(
                id = bookmark.serverId,
                issueDate = bookmark.issueDate?.let { dateUtil.formatItemDate(it) },
                issueId = bookmark.issueId?.toInt(),
                issueRessort = bookmark.chapterTitle,
                issueTitle = bookmark.issueTitle,
                linkCount = bookmark.addonLinkCount,
                newsItemId = bookmark.newsItemId.toInt(),
                newsItemLead = bookmark.newsItemLead,
                newsItemTitle = bookmark.newsItemName,
                pageId = if (bookmark.pageId.isNullOrEmpty()) null else bookmark.pageId?.toInt(),
                slideshowCount = bookmark.addonSlideshowCount,
                videoCount = bookmark.addonVideoCount
            )
            items.add(item)
        }
        return items
    }

    /**
     * Check of the Bookmark-Feature is enabled in the preferences
     */
    private fun isBookmarksEnabled(): Boolean {
        // Checked at the start of every sync step because the user can switch the feature off
        // between the suspended calls.
        if (!preferencesHelper.bookmarksSyncEnabledByUser) {
            Logger.tree.d("BookmarkSync -> Bookmark-Feature not enabled: preferencesHelper.isBookmarksEnabledByUser()=${preferencesHelper.bookmarksSyncEnabledByUser}")
            return false
        }
        return true
    }

    /**
     * The list id is written only by registerDevice and blanked by clearSyncStateAndRefresh.
     * Without it, there is no server list to talk to.
     */
    private fun isListIdEmpty(): Boolean {
        if (preferencesHelper.bookmarksListId.isEmpty()) {
            Logger.tree.d("BookmarkSync -> BookmarksListId is empty!")
            return true
        }
        return false
    }

    /**
     * Sends the complete local bookmark set, not a diff, together with the last known server
     * change time. The server's answer then becomes the new local state in syncWithServer.
     */
    private suspend fun syncFromDatabase() {
        Logger.tree.d("BookmarkSync -> getBookmarksFromDatabaseAndStartSync")
        if (!isBookmarksEnabled() || isListIdEmpty()) {
            syncing = false
            return
        }
        val bookmarks: List<Bookmark> = dataManager.localDataRepository.getAllBookmarks()
        Logger.tree.d("BookmarkSync -> getBookmarksFromDatabaseAndStartSync list size=" + bookmarks.size)
        val items: List<BookmarkItem> = convertBookmarksToItems(bookmarks)
        var changeTime = preferencesHelper.bookmarksServerChangeTime
        // No server change time is stored before the first successful push or after
        // clearSyncStateAndRefresh. In that case, a fixed early timestamp is sent instead.
        if (changeTime.isEmpty()) {
            changeTime = "2000-01-01T00:00:00.000+0200"
        }
        val bookmarksList = BookmarkList(
            id = preferencesHelper.bookmarksListId,
            changeTime = changeTime,
            bookmarkItems = items
        )
        syncWithServer(bookmarksList)
    }

    /**
     * Compares the server's change time with the saved one. For example, if the saved time is
     * 10:00 and the response says 10:05, isAfter is true and a push follows. If both say 10:00, no
     * push happens and onNoSyncNeeded fires. A null or empty response time ends the run silently.
     */
    private suspend fun handleChangeTime(response: BookmarkListChangeTimeResponse) {
        Logger.tree.d("BookmarkSync -> getBookmarksChangeTime: $response")
        val serverChangeTime = response.changeTime
        if (!serverChangeTime.isNullOrEmpty()) {

            /*  Wenn die bookmarksServerChangeTime noch nicht gesetzt ist, muss immer die Liste vom Server abgerufen werden */
            if (preferencesHelper.bookmarksServerChangeTime.isEmpty()) {
                Logger.tree.d("BookmarkSync -> getBookmarksServerChangeTime().equals('') --> getBookmarksFromDatabaseAndStartSync()")
                syncFromDatabase()
            } else {
                // Both strings go through parseZonedDateTime, so they must be in a format it
                // accepts.
                val savedServerChangeTime =
                    dateUtil.parseZonedDateTime(preferencesHelper.bookmarksServerChangeTime)
                val resultServerChangeTime = dateUtil.parseZonedDateTime(response.changeTime)
                Logger.tree.d("BookmarkSync -> savedServerChangeTime=$savedServerChangeTime, resultServerChangeTime=$resultServerChangeTime")
                if (resultServerChangeTime.isAfter(savedServerChangeTime)) {
                    syncFromDatabase()
                } else {
                    Logger.tree.d("BookmarkSync -> no sync started (after comparing getChangeTime)")
                    listener?.onNoSyncNeeded()
                    syncing = false
                }
            }
        } else {
            syncing = false
        }
    }

    /**
     * Resets the server id of every stored bookmark by newsItemId, so bookmarks from the old list
     * carry no stale ids into the next push.
     */
    private suspend fun removeServerIds() {
        val bookmarks = dataManager.localDataRepository.getAllBookmarks()
        for (bookmark in bookmarks) {
            dataManager.localDataRepository.resetBookmarkServerId(bookmark.newsItemId)
        }
        Logger.tree.d("BookmarkSync -> removeServerIdsFromBookmarks onSuccess")
    }

    /**
     * Rechecks the preconditions because it is reached from startSync, from handleChangeTime and
     * from the re-register callback.
     */
    private suspend fun syncWithServer(bookmarkList: BookmarkList) {
        Logger.tree.d("BookmarkSync -> syncBookmarkListWithServer")
        if (!isBookmarksEnabled() || isListIdEmpty()) {
            syncing = false
            return
        }

        when (val result = dataManager.syncBookmarkList(bookmarkList)) {

            is RemoteResult.Success<*> -> {
                // Shadows the parameter with the server's reply. The cast throws if the result
                // value is not a BookmarkList.
                val bookmarkList = result.value as BookmarkList
                Logger.tree.d("BookmarkSync -> syncBookmarkListWithServer: $bookmarkList")

                // delte bookmark entries after sync success
                dataManager.localDataRepository.deleteAllBookmarks();

                // A null change time is stored as empty. The next startSync then skips
                // fetchChangeTimeAndSync and pushes directly.
                preferencesHelper.bookmarksServerChangeTime = bookmarkList.changeTime ?: ""
                val items = bookmarkList.bookmarkItems
                var bookmarks: List<Bookmark> = ArrayList()
                // After deleteAllBookmarks, each returned item is still deleted by news item id,
                // and its news item is unflagged before it is inserted again below.
                if (items != null) {
                    for (item in items) {
                        val issueIdAsString = item.newsItemId.toString()
                        dataManager.localDataRepository.deleteBookmarkByNewsItemId(issueIdAsString)
                        dataManager.localDataRepository.updateNewsItemIsBookmarked(issueIdAsString, false)
                    }
                    bookmarks = convertItemsToBookmarks(items)
                }
                for (bookmark in bookmarks) {

                    // Bookmarks without an issueId are neither stored nor flagged, but they still
                    // reach the listener in sortedBookmarks.
                    bookmark.issueId?.let { issueIdAsString ->
                        dataManager.localDataRepository.insertBookmark(bookmark)
                        dataManager.localDataRepository.updateNewsItemIsBookmarked(bookmark.newsItemId, true)

                        // set Readable Flag in Bookmark
                        bookmark.isReadable = dataManager.localDataRepository.isIssueReadable(issueIdAsString)
                    }
                }
                // The order comes from BookmarkDateComparator. This list exists only for the
                // listener; the stored rows are not reordered.
                val sortedBookmarks = bookmarks.sortedWith(BookmarkDateComparator(dateUtil))
                listener?.onBookmarksSynced(sortedBookmarks)

                syncing = false
            }

            is RemoteResult.Failure -> {
                val e = result.error
                Logger.tree.e(e, "BookmarkSync -> syncBookmarkListWithServer error: ${e.message}")
                // on 404 clear the stored list and register the device again
                if (e is RetrofitException && e.response?.code() == 404) {
                    clearSyncStateAndRefresh()
                    registerDevice(preferencesHelper.aboNumber) {
                        Logger.tree.d("BookmarkSync -> Re-register successful: $it")
                        syncFromDatabase()
                    }
                    return
                }
                syncing = false

                listener?.onSyncError()
            }
        }
    }

    /**
     * Blanks the list id and server change time and strips server ids. This makes the next run
     * behave like a first registration and push.
     */
    suspend fun clearSyncStateAndRefresh() {
        preferencesHelper.bookmarksListId = ""
        preferencesHelper.bookmarksServerChangeTime = ""
        removeServerIds()
    }

    /**
     * Asks the server only for the list's change time, so a full push happens only when
     * handleChangeTime sees a newer time.
     */
    suspend fun fetchChangeTimeAndSync() {
        Logger.tree.d("BookmarkSync -> getBookmarksChangeTime")

        if (!isBookmarksEnabled() || isListIdEmpty()) {
            syncing = false
            return
        }

        val listId = preferencesHelper.bookmarksListId

        when (val result = dataManager.fetchBookmarkChangeTime(listId)) {

            is RemoteResult.Success<*> -> {
                val changeTimeResponse =
                    result.value as BookmarkListChangeTimeResponse
                handleChangeTime(changeTimeResponse)
            }

            is RemoteResult.Failure -> {
                val e = result.error
                Logger.tree.e(e, "BookmarkSync -> getBookmarksChangeTime error: ${e.message}")
                // on 404 clear the stored list and register the device again
                if (e is RetrofitException && e.response?.code() == 404) {
                    clearSyncStateAndRefresh()
                    registerDevice(preferencesHelper.aboNumber) {
                        Logger.tree.d("BookmarkSync -> Re-register successful: $it")
                        // The server change time was just cleared. If the new list carries any
                        // non-empty change time, handleChangeTime therefore goes straight to
                        // syncFromDatabase.
                        handleChangeTime(
                            BookmarkListChangeTimeResponse(changeTime = it.changeTime)
                        )
                    }
                    return
                }
                syncing = false
                listener?.onSyncError()
            }
        }
    }

    // Erster Initieller Abruf der Bookmarks vom Server
    suspend fun registerDevice(
        aboNumber: String,
        onSuccess: suspend (BookmarkList) -> Unit
    ) {
        // Returns without calling onSuccess when the feature is off or a list id already exists.
        // This keeps an existing list from being replaced.
        if (!isBookmarksEnabled()) return

        if (!isListIdEmpty()) return

        when (val result = dataManager.registerBookmarkDevice(aboNumber)) {
            is RemoteResult.Success<*> -> {
                val resultList = result.value as BookmarkList?
                Logger.tree.d("BookmarkSync -> registerBookmarkDevice onSuccess: $resultList")
                if (resultList != null) {
                    // onSuccess runs only when the reply has a non-empty id. The id is stored
                    // first, so the callback's sync steps pass isListIdEmpty.
                    val listId = resultList.id
                    if (!listId.isNullOrEmpty()) {
                        preferencesHelper.bookmarksListId = listId
                        onSuccess(resultList)
                    }
                }
            }
            is RemoteResult.Failure -> {
                val e = result.error
                syncing = false
                Logger.tree.e(e, "BookmarkSync -> registerBookmarkDevice error: ${e.message}")
            }
        }
    }

    /**
     * The decision depends on the stored times. If there is no server time, it pushes directly. If
     * the local time is 12:00 and the saved server time is 11:00, it also pushes directly. If the
     * local time is 10:00, or no local time is stored, it calls fetchChangeTimeAndSync.
     */
    suspend fun startSync() {
        if (syncing) {
            Logger.tree.w("BookmarkSync -> Sync aborted... already syncing...")
            return
        }
        Logger.tree.d("BookmarkSync -> startBookmarkSync")
        // The flag is set before the precondition checks, so the early return below must clear it
        // again.
        syncing = true

        if (!isBookmarksEnabled() || isListIdEmpty()) {
            syncing = false
            return
        }

        // If local changes where made, check for newer changes on server
        if (preferencesHelper.bookmarksServerChangeTime.isNotEmpty()) {
            if (preferencesHelper.bookmarksLocalChangeTime.isNotEmpty()) {
                val localChangeTime =
                    dateUtil.parseZonedDateTime(preferencesHelper.bookmarksLocalChangeTime)
                val savedServerChangeTime =
                    dateUtil.parseZonedDateTime(preferencesHelper.bookmarksServerChangeTime)
                Logger.tree.d("BookmarkSync -> localChangeTime=$localChangeTime, savedServerChangeTime=$savedServerChangeTime")
                if (localChangeTime.isAfter(savedServerChangeTime)) {
                    Logger.tree.d("BookmarkSync -> localChangeTime is newer than serverChangeTime --> startSyncDirectly")
                    syncFromDatabase()
                    return
                } else {
                    Logger.tree.d("BookmarkSync -> localChangeTime is older than serverChangeTime) --> do not startSyncDirectly")
                }
            }
            fetchChangeTimeAndSync()
        } else {
            Logger.tree.d("BookmarkSync -> getBookmarksServerChangeTime isEmpty --> startSyncDirectly")

            //if getBookmarksServerChangeTime is NOT set initially, create a Bookmarks-List and Client
            syncFromDatabase()
        }
    }

    /**
     * Does not check whether the feature is enabled. Local sync state is cleared only after the
     * server confirms. On failure, the list id stays in place and the error is only logged.
     */
    suspend fun unregisterDevice(aboNumber: String) {
        if (isListIdEmpty()) return

        val listId = preferencesHelper.bookmarksListId
        when (val result = dataManager.unregisterBookmarkList(listId, aboNumber)) {
            is RemoteResult.Success -> {
                Logger.tree.d("BookmarkSync -> unRegisterBookmarkList onSuccess")
                clearSyncStateAndRefresh()
            }

            is RemoteResult.Failure -> {
                val e = result.error
                Logger.tree.e(e, "BookmarkSync -> unRegisterBookmarkDevice error: ${e.message}")
            }
        }
    }
}

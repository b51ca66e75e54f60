/*
 * Presents the bookmark list. It loads local bookmarks, marks each one as readable or not, sorts
 * them and passes them to the view. It deletes selected bookmarks, recording a stats event and a
 * local change time, and it fetches an issue from the backend to show in a dialog. Data work runs
 * in the caller's coroutine, and every view call is switched to the main dispatcher. A separate
 * collector on the issue event bus forwards ids of newly readable issues to the view until
 * clearSubscriptions cancels it.
 */
package app.bookmarks

import timber.log.Timber
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import app.util.BookmarkDateComparator
import app.data.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import java.time.ZonedDateTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.AppPreferences
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import app.ui.DateUtil

class BookmarksPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val statsManager: StatsManager
) : BasePresenter<BookmarksView>() {

    /**
     * Keeps the job from registerJob so clearSubscriptions can cancel it; a second
     * observeIssueEvents call replaces the stored reference.
     */
    private var issueEventJob: Job? = null

    // Listens for issues that became readable and forwards their ids to the view.
    fun observeIssueEvents() {
        issueEventJob = registerJob("IssueEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                IssueEventBus.instance.events
                    .filterIsInstance(IssueEvent.IsReadable::class)
                    .collect { event ->
                        Timber.d(
                            "IssueEvent.IsReadable -> (" +
                            "BookmarksPresenter) issueId=${event.issue.id}"
                        )
                        // The view is read for each event, so events that arrive while no view is
                        // attached are dropped.
                        view?.onIssueReadable(event.issue.id)
                    }
            }
        }
    }

    /** Stops listening for downloaded issues while the list is not shown. */
    fun clearSubscriptions() {
        issueEventJob?.cancel()
    }

    /**
     * Removes each bookmark and clears the bookmarked flag on its news item, in list order;
     * returns hideProgress's result, or null when no view is attached.
     */
    suspend fun deleteBookmarks(selectedEntries: List<Bookmark>): Unit? {
        Timber.d("Bookmarks -> deleteBookmarks")
        checkViewAttached()
        withContext(Dispatchers.Main) {
            view?.showProgress()
        }
        for (bookmarkEntry in selectedEntries) {
            val articeId = bookmarkEntry.newsItemId

            dataManager.localDataRepository.deleteBookmarkByNewsItemId(articeId)
            dataManager.localDataRepository.updateNewsItemIsBookmarked(articeId, false)

            val issueId = bookmarkEntry.issueId
            // A bookmark without an issue id is still deleted but not tracked, because the stats
            // event requires an issue id.
            if (issueId != null) {
                val event = PageStatsWrapper(
                    statsEvent = StatsEvent.ArticleDeleteBookmark,
                    issueId = issueId,
                    articleId = bookmarkEntry.newsItemId
                )

                statsManager.track(event)
            }
        }

        // Written once after the loop, so an empty selection still updates the change time and
        // shows then hides progress.
        preferencesHelper.bookmarksLocalChangeTime = dateUtil.formatDateTime(ZonedDateTime.now())
        return withContext(Dispatchers.Main) {
            view?.hideProgress()
        }
    }

    suspend fun fetchIssueForBookmark(issueId: String, bookmark: Bookmark) {
        checkViewAttached()
        withContext(Dispatchers.Main) {
            view?.showProgress()
        }
        when (val result = dataManager.getIssueById(issueId)) {
            is RemoteResult.Success<*> -> {
                val issue = result.data as IssueResponse
                Timber.d("Bookmarks -> getIssueFromBackendById: $issue")
                withContext(Dispatchers.Main) {
                    view?.showIssueDialog(issue, bookmark)
                    view?.hideProgress()
                }
            }
            is RemoteResult.Failure -> {
                val exception = result.exception
                withContext(Dispatchers.Main) {
                    Timber.e(exception, "Bookmarks -> Error while getIssueFromBackendById")
                    view?.hideProgress()
                }
            }
        }
    }

    /**
     * Silent loads skip the progress indicator and finish with stopRefreshing instead of
     * hideProgress.
     */
    suspend fun loadLocalBookmarks(silent: Boolean): Unit? {
        Timber.d("Bookmarks -> loadLocalBookmarks")
        checkViewAttached()
        if (!silent) {
            withContext(Dispatchers.Main) {
                view?.showProgress()
            }
        }

        val bookmarkList = dataManager.localDataRepository.getAllBookmarks()
        // A mutable copy is needed because sortWith sorts in place; the readable flags are set on
        // the same Bookmark objects the repository returned.
        val arrayBookmarkList = bookmarkList.toMutableList()

        arrayBookmarkList.forEach { bookmark ->
            val issueId = bookmark.issueId ?: ""
            val issue = dataManager.localDataRepository.isIssueReadable(issueId)

            bookmark.isReadable = issue
        }

        // If the comparator throws, the error is only logged and the list is still shown in
        // whatever order it has at that point.
        try {
            Timber.d("Bookmarks -> Bookmarks sorting")
            arrayBookmarkList.sortWith(BookmarkDateComparator(dateUtil))
        } catch (e: Exception) {
            Timber.w("Bookmarks -> Exception while sorting bookmarkList: " + e.message)
        }

        Timber.d("Bookmarks -> loadLocalBookmarks bookmarkList=$arrayBookmarkList")

        return withContext(Dispatchers.Main) {
            view?.showBookmarks(arrayBookmarkList)
            if (silent) {
                view?.stopRefreshing()
            } else {
                view?.hideProgress()
            }
        }
    }
}

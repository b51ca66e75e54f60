/*
 * Keeps an in-memory priority queue of the loadable items of content groups and loads them one at
 * a time. Each item is downloaded through HttpClient into a zip in the download directory,
 * unpacked into its group's issue directory, parsed, and then recorded as done, while
 * GroupDownloadTracker follows each group's progress. Work arrives through emitIssueLoaderEvent or
 * resetDataFromDb. start sets isRunning and runs processQueue, which handles one item and then
 * calls itself again while the loop is still current. The queue is guarded by lock,
 * stoppedGroupIds marks groups whose in-flight item must not be parsed, and every error stops the
 * loop and is then handled according to its exception type.
 */
package app.download

import android.content.Context
import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread
import androidx.work.WorkManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.apacontentloader.models.ContentLoaderResponseException
import at.apa.pdfwlclient.apacontentloader.models.ContentLoaderZipException
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import app.data.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.content.ContentGroupBundle
import model.DownloadedItem
import entity.LoadableItem
import app.http.HttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.buffer
import okio.sink
import app.prefs.AppPreferences
import app.prefs.LoginHelper
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import app.ui.FileUtil
import app.ui.ProgressStage
import app.ui.TimingTracker
import util.ZipUtil
import java.io.File
import java.io.FileNotFoundException
import java.io.InterruptedIOException
import java.net.URL
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.ZipException

/** The log names an item by its type and id. */
private val LoadableItem.title: String get() = "$type $itemId"

/**
 * Queues the loadable items of issues and downloads, unzips and parses them one after another,
 * ordered by group priority and item priority.
 */
class ContentLoader(
    private val context: Context,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val okHttpDownloader: HttpClient,
    private val fileUtil: FileUtil,
    private val issueParser: LoadableItemParser,
    private val loginHelper: LoginHelper,
    private val statsManager: StatsManager,
    private val mainProgressManager: GroupDownloadTracker,
) {

    /**
     * Each event is launched in a new CoroutineScope built on this dispatcher. That scope is not
     * kept anywhere, so nothing here cancels a running event coroutine.
     */
    private var coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default

    /**
     * Every read and change of the queue and of its items' priorities and pause flags happens
     * inside synchronized(lock) on this object.
     */
    private val lock = Any()
    /**
     * Polling an item does not remove it. An item leaves the queue only through
     * removeItemFromQueue, after it was parsed, or through removeGroupFromQueue. Failed, unparsed
     * and paused items therefore stay queued and can be picked again.
     */
    private var queue: MutableList<LoadableItem> = ArrayList()

    /**
     * This is the item now being processed. setPauseForGroup compares against it to decide whether
     * pausing a group must also stop the loop.
     */
    private var currentItem: LoadableItem? = null
    /**
     * This counts retries across all items, not per item.
     */
    private var retryCount = 0
    /**
     * This is cleared by stop, by an empty queue, by every processing error and by pausing the
     * group of the running item. start reads it to avoid a second loop, and the end of each item
     * reads it to decide whether to go on.
     */
    @Volatile
    var isRunning = false
        private set

    /**
     * Each start increments this, and each item remembers the value it began with. Example: loop A
     * is processing an item with generation 1, then stop and start run and loop B begins with
     * generation 2. When A's item ends, 1 differs from 2, so A does not call processQueue and only
     * loop B goes on.
     */
    @Volatile
    private var loopGeneration = 0

    /**
     * This is a concurrent set, so it is changed without taking lock. Group ids are added on pause
     * and on removal, and dropped on resume and when a group is added again.
     */
    private var stoppedGroupIds: ConcurrentHashMap.KeySetView<String, Boolean> = ConcurrentHashMap.newKeySet()

    /**
     * An event whose groupId, contentGroup or id list is missing does nothing. When start begins a
     * new loop, it suspends until that loop ends, so the coroutine of that event lives as long as
     * the loop. Otherwise start returns at once.
     */
    fun emitIssueLoaderEvent(issueLoaderEvent: IssueEvent.LoaderEvent) {
        // Each event gets its own coroutine on the default dispatcher. Events sent back to back
        // are therefore not guaranteed to be handled in order.
        CoroutineScope(coroutineDispatcher).launch {
            Logger.info("download -> IssueLoader -> resolveEvent: $issueLoaderEvent")

            // Event types: 1 start, 2 stop, 3 pause group, 4 resume group, 5 add group,
            // 6 remove group and restart, 7 remove group, 8 prioritise items of a group
            when (issueLoaderEvent.eventType) {
                1 -> {
                    start()
                }

                2 -> {
                    stop()
                }

                // If a loop is already running, the start after a pause is a no-op. The loop then
                // skips the paused items, because getUnfinishedItems leaves them out.
                3 -> {
                    issueLoaderEvent.groupId?.let {
                        pauseOrResumeItemsForContentGroup(it, true)
                        start()
                    }
                }

                4 -> {
                    issueLoaderEvent.groupId?.let {
                        pauseOrResumeItemsForContentGroup(it, false)
                        start()
                    }
                }

                // The group is moved ahead of all queued groups, so its items are loaded next.
                5 -> {
                    issueLoaderEvent.contentGroup?.let {
                        addItemsToContentLoader(it)
                        start()
                    }
                }

                6 -> {
                    issueLoaderEvent.groupId?.let {
                        removeItemsFromContentLoader(it)
                        start()
                    }
                }

                // Unlike event 6, the loader is not restarted here.
                7 -> {
                    issueLoaderEvent.groupId?.let {
                        removeItemsFromContentLoader(it)
                    }
                }

                // Nothing happens unless both the group id and the id list are given.
                8 -> {
                    val groupId = issueLoaderEvent.groupId
                    val loadableItemIds = issueLoaderEvent.loadableItemIds
                    if (groupId != null && loadableItemIds != null) {
                        setHighestPriorityForItems(groupId, loadableItemIds)
                        start()
                    }
                }
            }
        }
    }

    /**
     * This rebuilds the queue from the groups stored in the database. It does not start the loop
     * itself.
     */
    suspend fun resetDataFromDb() {
        Logger.info("download -> IssueLoader -> resetDataFromDb")

        val contentGroups = dataManager.localDataRepository
            .getAllContentGroupsWithLoadableItems()

        // A group's id is matched against the issue ids, so a group is known by the id of its
        // issue.
        val allIssueIdsInDb = dataManager.localDataRepository.getAllIssueIds()

        val contentGroupsToAdd = mutableListOf<ContentGroupBundle>()

        // Groups whose issue no longer exists in the database are not queued, and their sections
        // are deleted.
        contentGroups.forEach { group ->
            if (allIssueIdsInDb.contains(group.contentGroup.groupId)) {
                contentGroupsToAdd.add(group)
            } else {
                Logger.warn("download -> IssueLoader -> resetDataFromDb - remove contentGroup, because issue is not in db: ${group.contentGroup.groupId}")
                dataManager.localDataRepository
                    .deleteContentGroup(group.contentGroup.groupId)
            }
        }

        contentGroupsToAdd.forEach {
            // true keeps the priorities stored with the items instead of assigning new ones.
            addContentGroupToItemsQueue(it, true)
        }

        // Progress is published once, after all groups are restored.
        mainProgressManager.publish()
    }

    /**
     * The check and the set of isRunning happen under one lock. Two concurrent calls cannot both
     * see idle as true, so only one of them runs processQueue.
     */
    suspend fun start() {
        Logger.info("download -> IssueLoader -> start")
        val starting = synchronized(lock) {
            val idle = !isRunning
            if (idle) {
                isRunning = true
                loopGeneration++
            }
            idle
        }
        if (starting) {
            // The check keeps a second loop from starting. processQueue handles one item and calls
            // itself again while isRunning holds, so this call suspends until the loop stops.
            processQueue()
        }
    }

    /**
     * Only the flag is cleared, without taking the lock. The item in progress still runs to its
     * end, including parsing and being marked done, and the loop stops when it checks isRunning
     * afterwards.
     */
    fun stop() {
        Logger.info("download -> IssueLoader -> stop")
        isRunning = false
    }

    /**
     * Processes the next queued item, or marks the loader as not running if nothing is left.
     */
    @WorkerThread
    suspend fun processQueue() {
        // Paused items do not count. A queue that holds only paused items therefore also ends the
        // loop.
        if (getUnfinishedItems().isNotEmpty()) {
            processItemWithHighestPriority()
        } else {
            Logger.info("download -> IssueLoader -> Nothing to proceed - isRunning = false")
            isRunning = false
        }
    }

    /**
     * Downloads, unzips and parses the queued item with the highest priority.
     */
    private suspend fun processItemWithHighestPriority() {
        Logger.info("download -> IssueLoader -> processItemWithHighestPriority")

        // This gives null when no unpaused item remains, because the queue can change between the
        // check in processQueue and this poll.
        val item = pollHighestPriorityItem() ?: return

        Logger.info("download -> IssueLoader -> ${item.title}: has the highest priority")
        currentItem = item
        // The generation is read when the item begins, and compared again after it finishes.
        val generation = loopGeneration

        Logger.info("download -> IssueLoader -> ${item.title}: start  -----------------------------------------------")

        val groupId = item.groupId
        groupId?.let {
            // A timing split is recorded only for items that have a group.
            TimingTracker.startSplit(ProgressStage.Download, groupId, item.itemId)
        }

        // The response is declared outside try, so that finally can close it on every path.
        var response: Response? = null
        try {
            val request = Request.Builder()
                .url(URL(item.url))
                .build()

            response = okHttpDownloader.execute(request)
            if (response.isSuccessful) {
                Logger.debug("download -> IssueLoader -> ${item.title}: response successful: ${response.code}")
                val body = response.body
                // This holds the same value as the groupId above, read again so the smart cast to
                // non-null applies inside this block.
                val groupId = item.groupId
                // When either value is null, the item stays queued and processQueue is not called
                // from here.
                if (body != null && groupId != null) {
                    // The body is streamed to disk, and the group's progress advances as the bytes
                    // arrive.
                    val zipFile = saveZipFile(response, body, item, groupId)

                    // The download split ends only after the whole body is on disk.
                    TimingTracker.endSplit(ProgressStage.Download, groupId, item.itemId)

                    // All items of a group unpack into the same issue directory.
                    val target = fileUtil.issueDirectory(groupId)
                    TimingTracker.startSplit(ProgressStage.Zip, groupId, item.itemId)

                    // A ZipException thrown here goes to the zip branch in the catch blocks below.
                    unzipFile(zipFile, target, item)
                    // The zip is deleted in the background once unpacked. The result is only
                    // logged and is not waited for.
                    deleteFileAsync(zipFile, item)

                    TimingTracker.endSplit(ProgressStage.Zip, groupId, item.itemId)

                    // A pause or removal that arrives while the item is downloading puts the group
                    // in stoppedGroupIds. The unzipped content is then not parsed, and the item
                    // stays queued so it is loaded again on resume.
                    val parsed = !stoppedGroupIds.contains(groupId)
                    if (parsed) {
                        issueParser.processLoadable(item, target)
                        // This runs after processLoadable. It reads the issue back from the
                        // database to find its pages and sections.
                        if (item.type == "issue") addItemsOfIssue(item)
                    } else {
                        Logger.warn("download -> IssueLoader -> ${item.title}: Download stopped - do not parse xml of item.")
                    }

                    // Cleared before handleItemDownloaded removes the item from the queue.
                    currentItem = null
                    // OkHttp reports a contentLength of -1 when the size is unknown. In that case
                    // -1 is the length recorded for the item.
                    if (parsed) handleItemDownloaded(DownloadedItem(item, body.contentLength(), response.code))

                    Logger.info("download -> IssueLoader -> onItemDownloaded END")
                    // Both the flag and the generation must still match. Otherwise a stopped loop,
                    // or one that a newer start replaced, ends here.
                    if (isRunning && generation == loopGeneration) {
                        processQueue()
                    }
                } else {
                    Logger.warn("download -> IssueLoader -> ${item.title}: response.body or groupId is null")
                }

            } else {
                val logMessage = "${item.title}: response not successful: ${response.code}/${response.message}"
                Logger.warn("download -> IssueLoader -> $logMessage")
                // A non-2xx status becomes an exception that carries the code.
                // handleProcessingItemError uses that code to choose between 404, 410 and other
                // outcomes.
                val ex = ContentLoaderResponseException(
                    response.message,
                    item,
                    response.code
                )
                handleProcessingItemError(item.groupId, ex)
            }
        } catch (zx: ZipException) {
            val ex = ContentLoaderZipException(
                "Error during unzipping of ${item.title}",
                zx,
                item
            )
            handleProcessingItemError(item.groupId, ex)
        } catch (fnf: FileNotFoundException) {
            Logger.error(fnf, "download -> IssueLoader -> ${item.title}: File not found, can't parse: \n$fnf")
            handleProcessingItemError(item.groupId, fnf)
        } catch (e: Exception) {
            // InterruptedIOException, which includes OkHttp timeouts, and DownloadFailedException
            // have no catch of their own. They land here, and handleProcessingItemError tells them
            // apart by type.
            Logger.error(e, "download -> IssueLoader -> ${item.title}: downloadFileAndUnzip Error: \n$e")
            handleProcessingItemError(item.groupId, e)
        } finally {
            // Runs on every path, whether or not the status was successful or an exception was
            // thrown.
            response?.close()
        }
    }

    /**
     * The pages and sections that the issue's XML names and that are not complete yet come as items of
     * their own, from their zips: queued behind the issue's item, stored with the group and counted in it.
     */
    private suspend fun addItemsOfIssue(item: LoadableItem) {
        // When the issue is not found, the list is empty. No items are added and the group's total
        // stays the same.
        val subIssues = dataManager.localDataRepository.fetchFullIssue(item.groupId)?.subIssueList.orEmpty()
        // The copies keep the issue item's group, priorities and flags, and change only id, url
        // and type. Pages need isComplete to be false. Sections are queued unless isComplete is
        // exactly true, so a section whose isComplete is null is loaded too.
        val items = subIssues.flatMap { it.pageList }.filter { !it.isComplete }.map { item.copy(itemId = it.id, url = it.urlOfPageZip, type = "page") } +
            subIssues.flatMap { it.sectionList }.filter { it.isComplete != true }.map { item.copy(itemId = it.id, url = it.urlOfSectionZip, type = "section") }
        // The issue item is still queued at this point, because handleItemDownloaded removes it
        // later. With the issue item at priority 1, the pages and sections get 2, 3 and so on, and
        // they share the issue's group priority.
        items.forEach { addItem(it) }
        // This runs after addItem has set the priorities, so the stored rows carry them.
        // resetDataFromDb later restores these rows without assigning new priorities.
        dataManager.localDataRepository.loadableItemDao.upsertAll(items)
        // The group's total grows by the number of new items. Example: a total of 1 plus 12 new
        // items gives 13, so the group finishes only after they are loaded too.
        mainProgressManager.getEntry(item.groupId)?.let { it.countTotal += items.size }
    }

    /**
     * Saves the content of the HTTP response as a zip file.
     */
    @Throws(FileNotFoundException::class)
    private fun saveZipFile(
        response: Response,
        body: ResponseBody,
        item: LoadableItem,
        groupId: String
    ): File {
        // response.request is the request that produced this response after any redirects, so the
        // name comes from the URL that actually served the file.
        val pathSegments = response.request.url.pathSegments
        val attachmentName =
            "attachment;filename=${pathSegments[pathSegments.size - 1]}"
        // The file name is the last URL path segment with an attachment prefix, placed in the
        // download directory. An existing file of the same name is overwritten.
        val zipFile = File(fileUtil.downloadDirectory(), attachmentName)

        Logger.info("download -> IssueLoader -> ${item.title}: Saving zip to: $zipFile")
        val source = body.source()
        // Each read moves up to 8192 bytes into the sink's buffer. Complete segments are flushed
        // to the file, and the byte count is added to the group's progress.
        zipFile.sink().buffer().use { outputStream ->
            val bufferSize = 8192L
            while (true) {
                // read returns -1 at the end of the stream. A single read may return fewer than
                // 8192 bytes.
                val bytesRead = source.read(outputStream.buffer, bufferSize)
                if (bytesRead == -1L) break
                // Only full segments are written here. The remaining bytes reach the file when use
                // closes the sink, because closing also flushes it.
                outputStream.emitCompleteSegments()
                // Progress rises by each read's count. Example: a 20000-byte body read in full
                // chunks adds 8192, then 8192, then 3616.
                mainProgressManager.updateProgress(groupId, bytesRead)
            }
            outputStream.writeAll(source)
        }
        return zipFile
    }

    private fun unzipFile(
        file: File, zipTargetFolder: File, item: LoadableItem
    ) {
        Logger.info("download -> IssueLoader -> ${item.title}: Unzipping from: $file")

        ZipUtil.unzip(file, zipTargetFolder)
    }

    /**
     * The deletion runs in its own scope on the IO dispatcher, not tied to the loader. The loop
     * goes on without waiting for it.
     */
    private fun deleteFileAsync(file: File, item: LoadableItem) {
        CoroutineScope(Dispatchers.IO).launch {
            val deleted = file.delete()
            Logger.info("download -> IssueLoader -> ${item.title}: Delete finished = $deleted - $file")
        }
    }

    /**
     * Handles errors that occur while processing an item.
     */
    @AnyThread
    private suspend fun handleProcessingItemError(groupId: String?, exception: Throwable) {
        Logger.info("download -> IssueLoader -> handleProcessingItemError")

        // The DownloadFailed event is sent only for items that have a group.
        if (groupId != null) {
            IssueEventBus.send(IssueEvent.DownloadFailed(groupId))
        }

        // Every error stops the loop. Only the zip and retry branches call processQueue again.
        // Because isRunning is now false, that handles at most one more item before the loop ends.
        isRunning = false

        when (exception) {
            is ContentLoaderZipException -> {
                Logger.error(exception, "download -> IssueLoader -> processItemsAsync: cant unzip: ${exception.message}")
                // Pausing the group takes all of its items out of getUnfinishedItems. The
                // processQueue below therefore picks an item of another group.
                exception.item.groupId?.let { groupId ->
                    pauseOrResumeItemsForContentGroup(groupId, true)
                }
                processQueue()

            }

            is FileNotFoundException -> {
                Logger.error(exception, "download -> IssueLoader -> processItemsAsync: FileNotFoundException: ${exception.message}")
                // The item stays queued, and the loop stays stopped until the next start picks the
                // item again.
                currentItem = null
            }

            is ContentLoaderResponseException -> {
                Logger.error(exception, "download -> IssueLoader -> processItemsAsync: ContentLoaderResponseException: ${exception.message}")
                // For issue items the whole group is removed and the loader restarted through
                // event 6. A 404 also marks the group failed, and background work tagged
                // BackgroundPushWorker is cancelled. Other item types react only to 410, by
                // refetching the issue. Any other code leaves the loader stopped.
                when (exception.item.type) {

                    "issue" -> exception.item.groupId?.let { groupId ->
                        emitIssueLoaderEvent(
                            IssueEvent.LoaderEvent(
                                6,
                                groupId = groupId
                            )
                        )

                        // Event 6 runs in its own coroutine. The group's removal and the restart
                        // can therefore happen while the lines below are still running, or after
                        // them.
                        currentItem = null

                        if (exception.code == 404) {
                            mainProgressManager.markFailed(groupId)
                        }

                        if (exception.item.isOpenFromBackgroundPush) {
                            WorkManager.getInstance(context).cancelAllWorkByTag("BackgroundPushWorker")
                        }
                    }

                    else -> if (exception.code == 410) {
                        // Issue items never reach this branch. For them, a 410 status is handled
                        // by the issue branch above.
                        handleInvalidUrl(exception.item)
                    }
                }
            }

            is InterruptedIOException -> {
                Logger.error(exception, "download -> IssueLoader -> processItemsAsync: InterruptedIOException: ${exception.message}")
                // The item stays queued, and the loop stays stopped until the next start.
                currentItem = null
            }

            is DownloadFailedException -> {
                Logger.error(exception, "download -> IssueLoader -> processItemsAsync: DownloadFailedException: ${exception.message}")
                // The retry normally picks the same item again, because it is still queued with
                // the same priorities.
                retryAfterException()
            }

            else -> {
                Logger.error(exception, "download -> IssueLoader -> processItemsAsync: Exception: ${exception.message}")
                retryAfterException()
            }
        }
    }

    /**
     * This removes the group's queued items, its progress entry and its stored group. It does not
     * restart the loop.
     */
    private suspend fun cancelGroupDownload(groupId: String, isBackground: Boolean) {
        removeItemsFromContentLoader(groupId)

        currentItem = null

        // Marks the group's issue with download state 3.
        dataManager.setIssueDownloadState(listOf(groupId), 3L)

        if (isBackground) {
            WorkManager.getInstance(context).cancelAllWorkByTag("BackgroundPushWorker")
        }
    }

    /**
     * Handles retrying after an exception.
     */
    @AnyThread
    private suspend fun retryAfterException() {
        // MAX_RETRIES is 1, so one retry is allowed. retryCount is reset only when the limit is
        // hit, not after a successful item, so that one retry is shared across items.
        if (retryCount < MAX_RETRIES) {
            // Example: on the first failure the count goes from 0 to 1 and the item is tried
            // again. On the next failure 1 is not below 1, so PdfDownloadFailed is sent, the count
            // returns to 0 and the loop stays stopped.
            retryCount++
            Logger.debug("download -> IssueLoader -> Retrying after exception... try: $retryCount out of $MAX_RETRIES")
            processQueue()
        } else {
            Logger.debug("download -> IssueLoader -> Retry limit reached. Canceling downloads")
            IssueEventBus.send(IssueEvent.PdfDownloadFailed)
            currentItem = null
            retryCount = 0
        }
    }

    /**
     * Pauses or resumes download items for a given group.
     */
    suspend fun pauseOrResumeItemsForContentGroup(groupId: String, isPaused: Boolean) {
        Logger.info("download -> IssueLoader -> pauseOrResumeItemsForContentGroups: Issue: $groupId, pause:$isPaused")

        // The stopped list is updated first. An item of this group that is still downloading then
        // skips parsing on pause, or parses normally on resume.
        if (isPaused) {
            addGroupIdToStoppedList(groupId)
            mainProgressManager.markPaused(groupId)
        } else {
            removeGroupIdFromStoppedList(groupId)
            mainProgressManager.markResumed(groupId)
        }

        // The pause flag is saved to the database as well. Its value does not change the group's
        // place in the queue.
        dataManager.localDataRepository.pauseContentGroup(groupId, isPaused)

        if (isPaused) {
            // The group's items are marked paused. If the running item belongs to this group, the
            // loop is also stopped after that item.
            setPauseForGroup(groupId)
        } else {
            // A resumed group moves ahead of all queued groups. The stored priority is taken from
            // the first item, since all items of the group share it.
            val resumedItems = resumeGroupWithPriority(groupId)
            // A group with no queued items gives an empty list, and then the stored priority is
            // not updated.
            if (resumedItems.isNotEmpty()) {
                val updatedPriority = resumedItems[0].groupPrio
                updatedPriority?.let { priority ->
                    dataManager.localDataRepository.updateGroupPriority(groupId, priority)
                }
            }
        }
    }

    /**
     * Adds all items of a content group to the download queue.
     */
    @WorkerThread
    suspend fun addItemsToContentLoader(contentGroupBundle: ContentGroupBundle) {
        Logger.info("download -> IssueLoader -> addItemsToContentLoader: Issue: ${contentGroupBundle.contentGroup.groupId}")
        // false makes the group's items get new priorities and moves the group to the front of the
        // queue.
        addContentGroupToItemsQueue(contentGroupBundle, false)

        mainProgressManager.publish()
    }

    /**
     * Adds the items of the given content group to the download queue without publishing progress.
     */
    @WorkerThread
    private suspend fun addContentGroupToItemsQueue(
        contentGroupBundle: ContentGroupBundle, isFromDb: Boolean
    ) {
        val contentGroup = contentGroupBundle.contentGroup
        Logger.info("download -> IssueLoader -> addContentGroupToItemsQueue: Issue: ${contentGroup.groupId}, fromDb:$isFromDb")
        // A re-added group must leave the stopped list, or its items would be downloaded but not
        // parsed.
        removeGroupIdFromStoppedList(contentGroup.groupId)

        val allItems = contentGroupBundle.items

        // A group with no items leaves nothing to track, so its sections are deleted.
        if (allItems.isEmpty()) {
            dataManager.localDataRepository.deleteContentGroup(contentGroup.groupId)
            return
        }
        // Items without a known size are queued, the sizes of the others are summed up
        var anyItemFinished = false
        var hasQueuedItems = false
        var totalBytes = 0L
        var contentGroupSize = 0

        // updateLoadableItem stores a length for each loaded item. A null contentLength therefore
        // marks an item that still has to be loaded.
        allItems.forEach { item ->
            if (item.contentLength == null) {
                if (isFromDb) {
                    addAlreadyPrioritisedItem(item)
                } else {
                    addItem(item)
                }

                hasQueuedItems = true
                // anyItemFinished is built from the isPaused flags of the queued items, not from
                // their sizes, and it is passed on to register.
                anyItemFinished = anyItemFinished or item.isPaused
            } else {
                item.contentLength?.let { size ->
                    totalBytes += size.toLong()
                    // Example: of 5 items, 2 have sizes 300 and 700. totalBytes becomes 1000,
                    // contentGroupSize becomes 2, and 3 items are queued.
                    contentGroupSize += 1
                }
            }
        }

        // With nothing left to download, the issue is marked downloaded and its group dropped
        // without registering progress.
        if (!hasQueuedItems) {
            dataManager.localDataRepository
                .updateIssueDownloaded(contentGroup.groupId, true)
            dataManager.localDataRepository.deleteContentGroup(contentGroup.groupId)
            return
        }

        // Items read from the database keep their stored priorities and are already cached. A new
        // group is moved to the front and written to the cache.
        if (!isFromDb) {
            // This runs after the items were queued, so the new group priority reaches all of
            // them.
            setHighestPriorityForGroup(contentGroup.groupId)
            dataManager.localDataRepository.saveContentGroup(contentGroupBundle)
        }

        // itemCount receives the number of items that are already loaded, not the number that were
        // queued.
        contentGroup.itemCount = contentGroupSize

        mainProgressManager.register(contentGroupBundle, anyItemFinished)
    }

    private fun addAlreadyPrioritisedItem(item: LoadableItem) {
        Logger.info("download -> IssueLoader -> addAlreadyPrioritisedItem: ${item.title}")

        // Items without a group are dropped, and a (groupId, itemId) pair already in the queue is
        // ignored. Stored priorities are kept as read.
        synchronized(lock) {
            val groupId = item.groupId ?: return

            // Deduplication uses the (groupId, itemId) pair, so the same item read twice is queued
            // only once.
            if (findItem(groupId, item.itemId) != null) return

            queue.add(item)
        }
    }

    /**
     * Adds a [LoadableItem] to the download queue.
     */
    @WorkerThread
    private fun addItem(item: LoadableItem) {
        Logger.info("download -> IssueLoader -> addItem: ${item.title}")
        synchronized(lock) {
            // The return leaves the whole function. The lock is released on the way out.
            val groupId = item.groupId ?: return

            if (findItem(groupId, item.itemId) != null) return

            // Both priorities are computed before the item is added, so it lands behind the
            // group's other items. With items at 1 and 2 it gets 3. The first item of a group gets
            // 1.
            item.itemPrio = getMaxItemPriorityOfGroup(groupId) + 1
            // A group that already has queued items keeps their group priority, so all items of a
            // group share one value. Only a group that is new to the queue is placed behind all
            // others.
            item.groupPrio = getNextPriorityForGroup(groupId)
            queue.add(item)
        }
    }

    @WorkerThread
    private fun addGroupIdToStoppedList(groupId: String) {
        Logger.info("download -> IssueLoader -> addGroupIdToStoppedDownloadList: $groupId")
        // No lock is needed here, because the set is concurrent.
        stoppedGroupIds.add(groupId)
    }

    /**
     * Removes all items for a given group from the download queue.
     */
    @AnyThread
    suspend fun removeItemsFromContentLoader(groupId: String) {
        Logger.info("download -> IssueLoader -> removeItemsFromContentLoader: Issue: $groupId")
        // The group is marked stopped first, so an item of it that is mid-download is not parsed.
        // setPauseForGroup also stops the loop if the running item belongs to this group.
        addGroupIdToStoppedList(groupId)

        setPauseForGroup(groupId)
        // The progress entry is removed before publish runs below, so the group is gone from the
        // published progress.
        mainProgressManager.remove(groupId)

        removeGroupFromQueue(groupId)
        dataManager.localDataRepository.deleteContentGroup(groupId)

        mainProgressManager.publish()
    }

    /**
     * This returns a new list, but the items in it are the queued objects themselves. Callers that
     * change a priority or a pause flag therefore change the queued item.
     */
    private fun getItemsForGroup(groupId: String): List<LoadableItem> {
        synchronized(lock) {
            return queue.filter { it.groupId == groupId }
        }
    }

    private fun findItem(groupId: String, itemId: String): LoadableItem? {
        synchronized(lock) {
            // Only the first match is returned. addItem and addAlreadyPrioritisedItem keep each
            // (groupId, itemId) pair unique.
            return queue.firstOrNull { it.groupId == groupId && it.itemId == itemId }
        }
    }

    @WorkerThread
    fun setHighestPriorityForGroup(groupId: String) {
        Logger.info("download -> IssueLoader -> setHighestPriorityForGroup: Issue: $groupId")
        // The helpers below lock the same object again. JVM monitors are reentrant, so the nested
        // synchronized blocks do not block.
        synchronized(lock) {
            // With groups at 2 and 5 this group gets 1 and is polled next. Priorities can go
            // negative and keep falling with each call, e.g. 0 becomes -1 in an empty queue.
            val highestPriority = getMaxPriority()
            // Subtract 1 so the group is placed before the current highest priority in the queue.
            val newHighestPriority = highestPriority - 1

            // Every queued item of the group gets the same new value. Items added to the group
            // later pick up that value through getNextPriorityForGroup.
            getItemsForGroup(groupId).forEach { item ->
                item.groupPrio = newHighestPriority
            }
        }
    }

    fun setHighestPriorityForItems(groupId: String, loadableItemIds: List<String>) {
        Logger.info(
            "download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId), items: $loadableItemIds"
        )


        synchronized(lock) {
            // This is 0 when the group has no queued items. The loop below then finds no ids, and
            // nothing changes.
            val highestItemPriorityOfGroup = getMinItemPriorityOfGroup(groupId)
            Logger.info(
                "download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): highestItemPriorityOfGroup: $highestItemPriorityOfGroup"
            )
            // The listed items get a block just below the group's current minimum, in list order.
            // Example: minimum 3 and ids [a, b] give a=1 and b=2. An id not found in the queue
            // takes no slot, because the counter only advances on a match.
            var currentItemPriority = highestItemPriorityOfGroup - loadableItemIds.size
            loadableItemIds.forEach { id ->
                val item = findItem(groupId, id)
                item?.let {
                    Logger.info(
                        "download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): item ${item.itemId} (${item.type})" +
                                ", priority-before: ${item.itemPrio}"
                    )

                    // The post-increment gives the current value to this item and raises it for
                    // the next matched id.
                    item.itemPrio = currentItemPriority++

                    Logger.info(
                        "download -> IssueLoader -> setHighestPriorityForItems (Issue:$groupId): item ${item.itemId} (${item.type})" +
                                ", priority-after: ${item.itemPrio}"
                    )
                }
            }
        }
    }

    private fun removeItemFromQueue(item: LoadableItem) {
        synchronized(lock) {
            // Matching is done by (groupId, itemId), not by object identity. Copies of the same
            // pair are therefore removed as well.
            queue.removeAll { it.groupId == item.groupId && it.itemId == item.itemId }
            Logger.info("download -> IssueLoader -> ${item.title}:  was removed from queue")
        }
    }

    private fun removeGroupFromQueue(groupId: String) {
        synchronized(lock) {
            queue.removeAll { it.groupId == groupId }
        }
    }

    /**
     * This places the group exactly as setHighestPriorityForGroup does, and also clears each
     * item's pause flag. It returns the items so the caller can store the new group priority.
     */
    @WorkerThread
    private fun resumeGroupWithPriority(groupId: String): List<LoadableItem> {
        Logger.info("download -> IssueLoader -> resumeGroupWithPriority: $groupId")
        synchronized(lock) {
            val highestPriority = getMaxPriority()
            // Subtract 1 so the group is placed before the current highest priority in the queue.
            val newHighestPriority = highestPriority - 1


            // onEach changes the items in place and returns the same list.
            return getItemsForGroup(groupId).onEach { item ->
                item.groupPrio = newHighestPriority
                item.isPaused = false
            }
        }
    }

    @WorkerThread
    private fun setPauseForGroup(groupId: String) {
        Logger.info("download -> IssueLoader -> setPauseForGroup: $groupId")
        synchronized(lock) {
            getItemsForGroup(groupId).forEach { item ->
                if (currentItem?.itemId == item.itemId) {
                    currentItem = null
                    // Clearing the flag lets the running item finish without the loop moving on to
                    // the next one.
                    isRunning = false
                }

                item.isPaused = true
            }
        }
    }

    /**
     * The group is the one with the lowest groupPriority among unfinished items. sortedBy is
     * stable, so ties keep queue insertion order. The item is then the one with the lowest
     * itemPriority among all queued items of that group.
     */
    private fun pollHighestPriorityItem(): LoadableItem? {
        // Example: groups A at 3, B at 1 but paused, and C at 2. B is left out, so C is chosen,
        // and C's item with the lowest itemPriority is returned.
        val groupId = getUnfinishedItems()
            .sortedBy { it.groupPrio }
            .firstOrNull()?.groupId ?: return null

        return getItemsForGroup(groupId)
            .minByOrNull { it.itemPrio }
    }

    @WorkerThread
    private fun removeGroupIdFromStoppedList(groupId: String) {
        // The contains check only decides whether anything is logged. remove on a missing id would
        // do nothing.
        if (stoppedGroupIds.contains(groupId)) {
            Logger.info("download -> IssueLoader -> removeGroupIdFromStoppedDownloadList: $groupId")
            stoppedGroupIds.remove(groupId)
        }
    }

    private suspend fun handleInvalidUrl(item: LoadableItem) {
        Logger.warn("download -> IssueLoader -> onInvalidUrl for ${item.title}")

        // Items without a group are ignored, and no event is sent for them.
        val groupId = item.groupId ?: return
        IssueEventBus.send(IssueEvent.CloseIssue(groupId))

        // HTTP 410 Gone on a non-issue item leads here. The open issue is closed and its details
        // fetched again.
        when (val remoteResult = dataManager.getIssueDetails(groupId, loginHelper)) {
            is RemoteResult.Success -> {
                val issueDetails = remoteResult.value
                // When the issue is not authorized, the group's download is cancelled and it is
                // not rebuilt.
                if (!issueDetails.isAuthorized) {
                    Logger.warn(
                        "download -> IssueLoader -> onInvalidUrl: issueDetails not Authorized, remove download $groupId"
                    )
                    cancelGroupDownload(groupId, item.isOpenFromBackgroundPush)
                    return
                }

                Logger.warn("download -> IssueLoader -> onInvalidUrl: issueDetailsResponseWrapper=$issueDetails")
                // The old queue entries are dropped and the group is rebuilt from the fresh
                // details with new priorities. processQueue then resumes processing.
                removeItemsFromContentLoader(groupId)

                // The group is rebuilt from the freshly fetched details, so its items carry the
                // new URLs.
                val contentGroupBundle = dataManager.createDownloadGroup(issueDetails, item.isOpenFromBackgroundPush)
                // false gives new priorities, moves the group to the front of the queue and saves
                // it.
                addContentGroupToItemsQueue(contentGroupBundle, false)
                mainProgressManager.publish()
                // handleProcessingItemError has already cleared isRunning. This call therefore
                // handles one item and goes on only if isRunning was set again in the meantime.
                processQueue()

                // If the fetched issue carries a different id, the old group id is given download
                // state 3.
                if (issueDetails.issue.issueId != groupId) {
                    dataManager.setIssueDownloadState(
                        listOf(groupId),
                        3L,
                    )
                }
            }

            is RemoteResult.Failure -> {
                val exception = remoteResult.exception
                Logger.error(exception, "download -> IssueLoader -> onInvalidUrl error: ${exception.message}")
                // A failed fetch cancels the group in the same way as an issue that is not
                // authorized.
                cancelGroupDownload(groupId, item.isOpenFromBackgroundPush)
            }
        }
    }

    /**
     * Handles completion of the item in [downloadedItem] and finishes its issue once all items are loaded.
     */
    private suspend fun handleItemDownloaded(downloadedItem: DownloadedItem) {
        Logger.info("download -> IssueLoader -> ${downloadedItem.item.title}: onItemDownloaded")
        val groupId = downloadedItem.item.groupId ?: return

        // The length stored here marks the item as loaded. resetDataFromDb then counts its size
        // instead of queuing it again.
        dataManager.localDataRepository.updateLoadableItem(
            groupId, downloadedItem.item.itemId, downloadedItem.length
        )

        // The item leaves the queue only at this point, after a successful parse.
        removeItemFromQueue(downloadedItem.item)

        // Without a progress entry, the finishing steps below are skipped, even when this was the
        // group's last item.
        val entry = mainProgressManager.getEntry(groupId) ?: return
        entry.start()
        when {
            // When all items are counted done but fewer bytes arrived than expected, bytesDone is
            // snapped to the total so progress shows 100%. Example: count 5/5 with bytes 900/1000
            // becomes 1000/1000.
            entry.countDone == entry.countTotal && entry.bytesTotal > entry.bytesDone -> {
                Logger.info(
                    "download -> IssueLoader -> ${downloadedItem.item.title}: setProgress - Issue-Download is finished: " +
                            "bytes=${entry.bytesDone}/${entry.bytesTotal}, count=${entry.countDone}/${entry.countTotal}"
                )

                Logger.info(
                    "download -> IssueLoader -> ${downloadedItem.item.title}: setProgress to 100.00"
                )

                entry.bytesDone = entry.bytesTotal
                // The progress is published only in this branch. The branch below only logs.
                mainProgressManager.publish()
            }

            else -> {
                Logger.info(
                    "download -> IssueLoader -> ${downloadedItem.item.title}: overallProgress: bytes=${entry.bytesDone}/${entry.bytesTotal}, count=${entry.countDone}/${entry.countTotal}"
                )
            }
        }

        if (entry.isFinished) {
            Logger.info("download -> IssueLoader -> ${downloadedItem.item.title}: Issue-Download is finished")

            TimingTracker.finish(entry.ownerId)

            // The stats event is chosen by whether the download was opened from a background push.
            if (!downloadedItem.item.isOpenFromBackgroundPush) {
                statsManager.trackEvent(
                    PageStatsWrapper(StatsEvent.IssueDownloadEnds, groupId)
                )
            } else {
                statsManager.trackEvent(
                    PageStatsWrapper(StatsEvent.IssueBackgroundDownloadEnds, groupId)
                )
            }

            // The progress entry is dropped first, and then the issue is marked downloaded and its
            // group deleted under entry.ownerId.
            mainProgressManager.remove(groupId)

            // Once the issue is finished it is marked downloaded and its group removed, after
            // its progress entry was dropped.
            dataManager.localDataRepository.updateIssueDownloaded(groupId, true)

            dataManager.localDataRepository.deleteContentGroup(entry.ownerId)

            // The UI is told that the issue is complete, and the rating dialog's count of
            // downloaded issues is increased.
            IssueEventBus.send(IssueEvent.FullyDownloaded(groupId))
            preferencesHelper.incrementRatingDialogDownloadedIssuesCount()
        }
    }

    /**
     * This returns the largest group priority, that of the group polled last, or 0 for an empty
     * queue. getNextPriorityForGroup builds on this value.
     */
    @WorkerThread
    private fun getLastPriority(): Int {
        synchronized(lock) {
            return queue.sortedBy { it.groupPrio }.lastOrNull()?.groupPrio ?: 0
        }
    }

    /**
     * All items of a group share one groupPriority. A new group goes behind all others: with
     * groups at 1 and 4 it gets 5, and in an empty queue it gets 1.
     */
    @WorkerThread
    private fun getNextPriorityForGroup(groupId: String): Int {
        synchronized(lock) {
            val existingPriorityForGroup = getItemsForGroup(groupId).firstOrNull()?.groupPrio
            return existingPriorityForGroup ?: (getLastPriority() + 1)
        }
    }

    @WorkerThread
    private fun getMinItemPriorityOfGroup(groupId: String): Int {
        synchronized(lock) {
            // The result is 0 when the group has no queued items.
            return getItemsForGroup(groupId).minByOrNull { it.itemPrio }?.itemPrio ?: 0
        }
    }

    @WorkerThread
    private fun getMaxItemPriorityOfGroup(groupId: String): Int {
        synchronized(lock) {
            // The result is 0 when the group has no queued items. addItem relies on this to give
            // the first item of a group priority 1.
            return getItemsForGroup(groupId).maxByOrNull { it.itemPrio }?.itemPrio ?: 0
        }
    }

    /**
     * Lower numbers are polled first, so the "maximum" priority is the smallest groupPriority in
     * the queue. With groups at 2, 5 and 7 this returns 2. An empty queue gives 0.
     */
    @WorkerThread
    private fun getMaxPriority(): Int {
        synchronized(lock) {
            return queue.sortedBy { it.groupPrio }.firstOrNull()?.groupPrio ?: 0
        }
    }

    private fun getUnfinishedItems(): List<LoadableItem> {
        synchronized(lock) {
            // Only the pause flag is checked. Paused items stay in the queue but are never chosen
            // by pollHighestPriorityItem.
            return queue.filter { !it.isPaused }
        }
    }

    companion object {
        /**
         * This limits the retries in retryAfterException, and the count of retries is shared by
         * all items.
         */
        private const val MAX_RETRIES = 1
    }

}

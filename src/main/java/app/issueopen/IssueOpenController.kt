/*
 * Opens an issue on request: an issue already readable on the device opens at once, otherwise the
 * code asks for previous issue ids, offers a locally stored older version, fetches issue details
 * and, if authorized, checks space and size before handing the download to the download manager.
 * Once the issue is readable, openWithContentType picks the PDF reader, article reader, article
 * tiles or accessibility view from the request and the stored preferences. The continuation
 * classes, the download callbacks and the dialog lambdas all re-enter this controller. They share
 * the mutable state lastClickedIssueId, pendingIssueIds and authErrorHandled, so a request's
 * outcome depends on what other requests did to that state in the meantime. Spinner visibility is
 * sent as events on IssueEventBus rather than through the opener.
 */
package app.issueopen

import android.content.Context
import app.assets.NetworkHelper
import app.data.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import app.network.BookmarkSync
import app.notification.NotificationUtil
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.ClientSettingsStore
import app.prefs.LoginHelper
import app.stats.PreferredReaderStatsWrapper
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import app.ui.FileUtil
import app.ui.DebugLog
import logging.Logger
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.remote.OAuth2ApiException
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import java.io.IOException
import java.net.UnknownHostException
import java.util.Collections
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Entry point that implements IssueOpenManager; several collaborators are internal so that
 * continuation and callback classes can reach them through the controller instance they are given.
 */
class IssueOpenController(
    internal val context: Context,
    private val downloadManager: DownloadManager,
    internal val dataManager: DataManager,
    private val assetsHelper: AssetSettings,
    internal val preferencesHelper: AppPreferences,
    private val clientSettingsHelper: ClientSettingsStore,
    private val fileUtil: FileUtil,
    private val loginHelper: LoginHelper,
    internal val bookmarkSyncHelper: BookmarkSync,
    private val networkHelper: NetworkHelper,
    private val statsManager: StatsManager,
    private val accessibilityHelper: AccessibilityHelper,
    internal val notificationUtil: NotificationUtil
) : IssueOpenManager {

    /**
     * Id of the most recent request; onIssueReadable opens an issue only when it still matches
     * this, onAuthorized replaces it when details return another id, and the size-warning negative
     * button sets it to null.
     */
    val lastClickedIssueId = AtomicReference<String?>("")
    /**
     * Synchronized because callbacks run on Main and IO scopes; openIssue uses it to ignore
     * repeated requests for an id still in progress, and every exit path is expected to remove the
     * id again.
     */
    val pendingIssueIds: MutableSet<String> = Collections.synchronizedSet(mutableSetOf<String>())
    /**
     * Set only by handleOauth2ApiError before its retry; onNotAuthorized reads it to skip
     * auto-logout, passes it to invalidAboHandler, then resets it to false.
     */
    private var authErrorHandled = false

    companion object {
        /**
         * Fallback handed to getKeySettingsDownloadSize in shouldWarnAboutDownloadSize when no
         * limit is stored.
         */
        private const val DEFAULT_MAX_DOWNLOAD_SIZE = 20971520L
    }

    /**
     * Dispatches a request: local readable issue, then previous-version lookup, then issue
     * details; failures of the lookup go through the same error handling as a failed details call.
     */
    override suspend fun openIssue(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        issueOpener: IssueOpener?,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?
    ) {
        Timber.d("IssueOpen -> openIssue($issueId) - issueOpenMetaData:$issueOpenMetaData, invalidAboHandler:$invalidAboHandler)")
        // Set before the duplicate check, so even a repeated click on an issue in progress marks
        // it as the latest request.
        lastClickedIssueId.set(issueId)

        // A second request for an id still pending returns without any further action; the first
        // request keeps running.
        if (pendingIssueIds.contains(issueId)) {
            Timber.d("IssueOpen -> openIssue($issueId) - Issue is already being requested")
            return
        }

        // Clearing drops other in-progress ids, so at most this id is pending afterwards; an older
        // request still runs, but its issue will not open unless its id matches lastClickedIssueId
        // when onIssueReadable checks.
        pendingIssueIds.clear()
        pendingIssueIds.add(issueId)
        showCenterSpinner(issueId, true)

        // A locally readable issue skips the network entirely; openWithContentType removes the id
        // from pendingIssueIds.
        if (dataManager.localDataRepository.isIssueReadable(issueId)) {
            openWithContentType(issueId, issueOpenMetaData, issueOpener)
            return
        }

        // Only Success and Failure are handled below; Success may lead to a dialog, a background
        // delete or a details call.
        val remoteResult = dataManager.getPreviousIssueIds(issueId)
        if (remoteResult is RemoteResult.Success) {
            // Non-null only when one of the previous ids is stored locally; the pair holds the ids
            // to delete and the local id that could be opened instead.
            val localPreviousIssue = findLocalPreviousIssue(remoteResult.data)
            if (localPreviousIssue != null) {
                val (previousIssueIds, localIssueId) = localPreviousIssue
                Timber.d("IssueOpen -> openIssue($issueId) - Found local previous issue")
                // Foreground requests let the user choose between downloading the new version and
                // opening the stored older one; nothing else happens until a button is pressed.
                if (!issueOpenMetaData.isBackgroundDownload) {
                    issueOpener?.showUpdatedIssueVersionDialog(
                        {
                            Timber.d("IssueOpen -> openIssue($issueId) - onUpdateLocalIssue()")
                            // The update choice deletes the older copies first and then continues
                            // the download flow on a new Main scope, so the spinner and pending id
                            // stay set.
                            if (previousIssueIds.isNotEmpty()) {
                                dataManager.deleteIssues(previousIssueIds)
                            }
                            CoroutineScope(Dispatchers.Main).launch {
                                IssueDownloadContinuation(this@IssueOpenController, issueId, issueOpenMetaData, invalidAboHandler, issueOpener).run()
                            }
                        },
                        {
                            Timber.d("IssueOpen -> openIssue($issueId) - onOpenOutdatedLocalIssue()")
                            // Choosing the outdated copy releases the new id and its spinner
                            // before opening localIssueId instead.
                            pendingIssueIds.remove(issueId)
                            showCenterSpinner(issueId, false)
                            CoroutineScope(Dispatchers.Main).launch {
                                IssueRetryContinuation(this@IssueOpenController, localIssueId, issueOpenMetaData, issueOpener).run()
                            }
                        }
                    )
                } else {
                    // Background downloads cannot show a dialog, so older copies are deleted and
                    // the new version is fetched directly.
                    Timber.d("IssueOpen -> openIssue($issueId) - Found local previous issue, but coming from background download -> deleting previous issues")
                    dataManager.deleteIssues(previousIssueIds)
                    doIssueDetails(
                        issueId,
                        issueOpenMetaData,
                        invalidAboHandler,
                        issueOpener
                    )
                }
            } else {
                Timber.d("IssueOpen -> openIssue($issueId) - Did not found local previous issue")
                doIssueDetails(
                    issueId,
                    issueOpenMetaData,
                    invalidAboHandler,
                    issueOpener
                )
            }
        }
        // Lookup failure goes straight to error handling; doIssueDetails is not called in this
        // case.
        if (remoteResult is RemoteResult.Failure) {
            val exception = remoteResult.exception
            Timber.w(exception, "IssueOpen -> openIssue($issueId): getPreviousIssueIds call failed.")
            handleIssueDetailsError(exception, issueId, issueOpenMetaData, issueOpener, invalidAboHandler)
        }
    }

    /**
     * Fetches details on the IO dispatcher and branches: authorized responses go to onAuthorized,
     * unauthorized ones to onNotAuthorized, failures to handleIssueDetailsError.
     */
    internal suspend fun doIssueDetails(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?,
        issueOpener: IssueOpener?
    ) {
        Timber.d("IssueOpen -> doIssueDetails($issueId) - issueOpenMetaData: $issueOpenMetaData)")
        val remoteResult = withContext(Dispatchers.IO) {
            dataManager.getIssueDetails(issueId, loginHelper)
        }
        if (remoteResult is RemoteResult.Success) {
            val issueDetailsResponseWrapper = remoteResult.data
            DebugLog.log(Logger, "IssueOpen -> doIssueDetails($issueId) - Issue details response: $issueDetailsResponseWrapper")
            // A successful call can still be unauthorized; isAuthorized decides between download
            // and the invalid-subscription path.
            if (issueDetailsResponseWrapper.isAuthorized) {
                onAuthorized(issueId, issueOpenMetaData, issueDetailsResponseWrapper, issueOpener)
            } else {
                onNotAuthorized(issueId, issueDetailsResponseWrapper, invalidAboHandler)
            }
        }
        if (remoteResult is RemoteResult.Failure) {
            val throwable = remoteResult.exception
            Timber.w(throwable, "IssueOpen -> doIssueDetails($issueId): Issue details call failed.")
            handleIssueDetailsError(throwable, issueId, issueOpenMetaData, issueOpener, invalidAboHandler)
        }
    }

    /**
     * Releases the pending id and hides the spinner first, whatever the error type; only
     * RetrofitException and OAuth2ApiException get further handling, other throwables stop here.
     */
    private suspend fun handleIssueDetailsError(
        e: Throwable,
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        issueOpener: IssueOpener?,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?
    ) {
        pendingIssueIds.remove(issueId)
        showCenterSpinner(issueId, false)
        if (e is RetrofitException) {
            handleRetrofitError(issueId, e, issueOpener)
        } else if (e is OAuth2ApiException) {
            handleOauth2ApiError(issueId, issueOpenMetaData, issueOpener, invalidAboHandler)
        }
    }

    private fun handleRetrofitError(issueId: String, e: RetrofitException, issueOpener: IssueOpener?) {
        Timber.e(e, "IssueOpen -> handleRetrofitException($issueId)")
        // A network error caused by UnknownHostException is reported to the opener as
        // DownloadResult.Completed through showErrorMessage.
        if (e.kind == RetrofitException.Kind.NETWORK && e.cause is UnknownHostException) {
            issueOpener?.showErrorMessage(DownloadResult.Completed)
        } else if (e.response?.code() == 403) {
            // Reading e.apiError parses the error body; the catch covers an IOException from that
            // parsing, in which case no message is shown.
            try {
                val apiError = e.apiError
                // Only the error code forbidden_devicelimit opens the device limit dialog; any
                // other 403 shows the API message or a fixed fallback text.
                if (apiError?.error == "forbidden_devicelimit") {
                    Timber.e(e, "IssueOpen -> handleRetrofitException($issueId) - forbidden_device_limit")
                    issueOpener?.showDeviceLimitDialog(
                        { ensureDeviceLimitSelected(issueId) },
                        { ensureDeviceLimitCanceled(issueId) }
                    )
                } else {
                    issueOpener?.showErrorMessage(
                        DownloadResult.Other(
                            message = apiError?.message ?: "Unknown Error 403"
                        )
                    )
                }
            } catch (ioException: IOException) {
                Timber.e(ioException, "IssueOpen -> handleRetrofitException($issueId) - Parsing error body of failed")
            }
        } else if (e.response?.code() == 404) {
            Timber.e(e, "IssueOpen -> handleRetrofitException($issueId) - Error response code is 404")
            issueOpener?.closeIssueBottomSheet()
            issueOpener?.showErrorMessage(DownloadResult.Cancelled)
        } else if (e.response?.code() == 422) {
            Timber.e(e, "IssueOpen -> handleRetrofitException($issueId) - Error response code is 422")
            issueOpener?.closeIssueBottomSheet()
            issueOpener?.showErrorMessage(
                DownloadResult.Other(
                    message = e.apiError?.details?.get(0)?.message ?: "Unknown Error 422"
                )
            )
        }
    }

    /**
     * Confirming the device limit dialog starts IssueRefreshContinuation on a new IO scope that is
     * not tied to any caller lifecycle.
     */
    private fun ensureDeviceLimitSelected(issueId: String) {
        Timber.d("IssueOpen -> handleRetrofitException($issueId) - Ensure device limit selected in dialog")
        CoroutineScope(Dispatchers.IO).launch {
            IssueRefreshContinuation(this@IssueOpenController).run()
        }
    }

    /**
     * Cancelling the device limit dialog logs the user out with both flags false.
     */
    private fun ensureDeviceLimitCanceled(issueId: String) {
        Timber.d("IssueOpen -> handleRetrofitException($issueId) - Ensure device limit dialog canceled")
        loginHelper.logout(false, false)
    }

    /**
     * Marks that an auth error was handled and removes the id from pendingIssueIds so the
     * duplicate check in openIssue lets the retry through, then restarts the whole openIssue flow.
     */
    private suspend fun handleOauth2ApiError(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        issueOpener: IssueOpener?,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?
    ) {
        Timber.d("IssueOpen -> handleOauth2ApiException($issueId), issueOpenMetaData: $issueOpenMetaData)")
        authErrorHandled = true
        pendingIssueIds.remove(issueId)
        openIssue(
            issueId,
            issueOpenMetaData,
            issueOpener,
            invalidAboHandler
        )
    }

    /**
     * The result is only logged; callers get no indication of success or failure.
     */
    internal suspend fun ensureAboDeviceLimit() {
        Timber.d("IssueOpen -> ensureAboDeviceLimit()")
        when (val result = dataManager.ensureAboDeviceLimit()) {
            is RemoteResult.Success -> Timber.d("IssueOpen -> ensureAboDeviceLimit() - onComplete")
            is RemoteResult.Failure -> Timber.e(
                result.exception,
                "IssueOpen -> ensureAboDeviceLimit() - There was an error"
            )
        }
    }

    /**
     * Continues an authorized request: validates download URLs, follows a changed issue id,
     * applies space and size checks for foreground requests, then starts the download; bookmark
     * loading runs alongside for subscription users.
     */
    private suspend fun onAuthorized(
        clickedIssueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        issueOpener: IssueOpener?
    ) {
        Timber.d("IssueOpen -> onAuthorized($clickedIssueId)")
        val downloadUrls = issueDetailsResponseWrapper.downloadUrls
        // Without download URLs the request ends here: pending id released, spinner hidden,
        // DownloadResult.Cancelled shown, and no bookmark load starts.
        if (downloadUrls.isNullOrEmpty()) {
            Timber.w("IssueOpen -> onAuthorize($clickedIssueId) - no downloadUrls")
            pendingIssueIds.remove(clickedIssueId)
            showCenterSpinner(clickedIssueId, false)
            issueOpener?.showErrorMessage(DownloadResult.Cancelled)
            return
        }

        // The issue details call may return another issue id than the clicked one
        if (clickedIssueId != issueDetailsResponseWrapper.issue.issueId) {
            Timber.d("IssueOpen -> onAuthorized($clickedIssueId) - issueDetails call has given back another issueId, replacing last clicked issue id with ${issueDetailsResponseWrapper.issue.issueId}")
            // Only the clicked id is removed; the returned id becomes the latest request so
            // onIssueReadable accepts it.
            pendingIssueIds.remove(clickedIssueId)
            lastClickedIssueId.set(issueDetailsResponseWrapper.issue.issueId)
        }

        if (!issueOpenMetaData.isBackgroundDownload) {
            // Checks run in order: insufficient space blocks the download, a size warning asks
            // first, otherwise the download starts at once.
            if (isNotEnoughDownloadSpace(issueDetailsResponseWrapper)) {
                Timber.d("IssueOpen -> onAuthorized($clickedIssueId) -> isNotEnoughDownloadSpace()")
                // Spinners are hidden for the returned id and, if different, for the clicked id
                // too, since both may have one showing.
                showCenterSpinner(issueDetailsResponseWrapper.issue.issueId, false)
                if (clickedIssueId != issueDetailsResponseWrapper.issue.issueId) {
                    showCenterSpinner(clickedIssueId, false)
                }
                pendingIssueIds.remove(clickedIssueId)
                issueOpener?.showNotEnoughDownloadSpaceDialog()
            } else if (shouldWarnAboutDownloadSize(issueDetailsResponseWrapper)) {
                Timber.d("IssueOpen -> onAuthorized($clickedIssueId) -> shouldWarnAboutDownloadSize()")
                issueOpener?.showDownloadSizeWarningDialog(
                    issueDetailsResponseWrapper,
                    {
                        Timber.d("IssueOpen -> onAuthorized($clickedIssueId) - showDownloadSizeWarningDialog: onPositiveButtonClick")
                        CoroutineScope(Dispatchers.IO).launch {
                            // Confirming the size warning continues on a new IO scope through
                            // IssueDetailsSaveContinuation.
                            IssueDetailsSaveContinuation(this@IssueOpenController, issueOpenMetaData, clickedIssueId, issueDetailsResponseWrapper, issueOpener).run()
                        }
                    },
                    {
                        Timber.d("IssueOpen -> onAuthorized($clickedIssueId) - showDownloadSizeWarningDialog: onNegativeButtonClick")
                        showCenterSpinner(issueDetailsResponseWrapper.issue.issueId, false)
                        if (clickedIssueId != issueDetailsResponseWrapper.issue.issueId) {
                            showCenterSpinner(clickedIssueId, false)
                        }
                        // Declining removes the returned id from pendingIssueIds and sets
                        // lastClickedIssueId to null, so no later onIssueReadable call opens this
                        // request.
                        pendingIssueIds.remove(issueDetailsResponseWrapper.issue.issueId)
                        lastClickedIssueId.set(null)
                    }
                )
            } else {
                startDownload(
                    issueOpenMetaData,
                    clickedIssueId,
                    issueDetailsResponseWrapper,
                    issueOpener
                )
            }
        } else {
            // Background downloads skip the space and size checks
            Timber.d("IssueOpen -> onAuthorized($clickedIssueId) - Is background download via push (issue: $clickedIssueId)")

            // Skip the download if the issue is already stored locally
            val isDownloaded = dataManager.localDataRepository.isIssueReadable(issueDetailsResponseWrapper.issue.issueId)
            // A background request for an issue already readable locally stops here without
            // downloading.
            if (!isDownloaded) {
                startDownload(issueOpenMetaData, clickedIssueId, issueDetailsResponseWrapper, issueOpener)
            } else {
                Timber.w("IssueOpen -> Push -> BackgroundPushWorker Issue (${issueDetailsResponseWrapper.issue.issueId}): already downloaded -> stop")
            }
        }

        // Runs for every authorized request with download URLs, including ones stopped by the
        // space check or waiting on the size dialog, whenever aboNumber is non-empty.
        if (preferencesHelper.aboNumber.isNotEmpty()) {
            CoroutineScope(Dispatchers.IO).launch {
                BookmarksLoadContinuation(this@IssueOpenController).run()
            }
        }
    }

    /**
     * Example: zipBytes 1000 and 1015 available gives 1020 > 1015, so true; with 1020 available it
     * is false.
     */
    private fun isNotEnoughDownloadSpace(
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper
    ): Boolean = (issueDetailsResponseWrapper.issue.zipBytes + 20) > fileUtil.getAvailableSpace()

    /**
     * Warns only when the size option is on, wifi is off and zipBytes is strictly above the stored
     * limit; a size equal to the limit gives false.
     */
    private fun shouldWarnAboutDownloadSize(
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper
    ): Boolean {
        // Only warn when the size warning is on and there is no wifi connection
        if (preferencesHelper.getKeySettingsDownloadSizeOption() && !networkHelper.isWifiConnected()) {
            val maxDownloadSize = preferencesHelper.getKeySettingsDownloadSize(DEFAULT_MAX_DOWNLOAD_SIZE)
            val zipBytes = issueDetailsResponseWrapper.issue.zipBytes
            if (zipBytes > maxDownloadSize) {
                return true
            }
        }
        return false
    }

    /**
     * Returns the locally stored previous issues together with the id of the one to open,
     * or null if none of them is stored.
     */
    private suspend fun findLocalPreviousIssue(previousIssueIds: List<String>): Pair<List<String>, String>? =
        withContext(Dispatchers.IO) {
            // Runs on the IO dispatcher; the returned pair is produced by
            // CheckPreviousIssueDownloaded.
            CheckPreviousIssueDownloaded(previousIssueIds, this@IssueOpenController).run()
        }

    /**
     * Moves the old issue's bookmarks to the matching news items of the newly stored issue,
     * redirects the requested news item if it moved, and then either asks before deleting
     * unmatched bookmarks or opens the issue directly.
     */
    internal suspend fun changeBookmarksIfIssueIsUpdated(
        issue: Issue,
        clickedIssueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        issueOpener: IssueOpener?
    ) {
        val issueId = issue.id
        Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated issueId=$issueId, oldIssueId=$clickedIssueId")
        val bookmarksToDelete = mutableListOf<String>()
        var tempIssueOpenMetaData = issueOpenMetaData
        var newsItemNotUpdated = true
        // With no news items for the new issue the spinner is hidden and nothing opens;
        // pendingIssueIds is not changed here.
        val newsItems = dataManager.localDataRepository.getNewsItemsOfIssue(issueId)
        if (newsItems.isEmpty()) {
            Timber.w("IssueOpen -> changeBookmarksIfIssueIsUpdated: newsItems are empty")
            showCenterSpinner(issueId, false)
            return
        }
        // Bookmarks are read by clickedIssueId, the id they were stored under before the update.
        val bookmarksOfOldIssueId = dataManager.localDataRepository.getIssueBookmarks(clickedIssueId)

        /**
         * Moves each bookmark of the old issue to the news item of the new issue
         * with the same title and lead. Bookmarks without a match are collected for deletion.
         */
        bookmarksOfOldIssueId.forEach { bookmark ->
            val bookmarkId = bookmark.newsItemId
            // Matches on title and lead joined by a comma, first hit wins; e.g. title Foo with
            // lead Bar matches a bookmark named Foo with lead Bar.
            val newsItem =
                newsItems.firstOrNull { it.title + "," + it.lead == bookmark.newsItemName + "," + bookmark.newsItemLead }
            Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated oldBookmarkId=$bookmarkId, newsItemId=${newsItem?.id}, tempNewsItemId=${issueOpenMetaData.newsItemId}")
            if (newsItem != null) {
                // When the moved bookmark is the news item the caller asked to open, the metadata
                // copy points to the new news item id and newsItemNotUpdated becomes false.
                if (bookmarkId == issueOpenMetaData.newsItemId) {
                    tempIssueOpenMetaData = issueOpenMetaData.copy(newsItemId = newsItem.id)
                    newsItemNotUpdated = false
                }
                bookmark.issueId = newsItem.owningIssueId
                bookmark.newsItemId = newsItem.id
                bookmark.pageId = newsItem.pageId
                // The moved bookmark is inserted first, then the row with the old news item id,
                // kept in bookmarkId, is deleted.
                dataManager.localDataRepository.insertBookmark(bookmark)
                // Delete old bookmark
                dataManager.localDataRepository.deleteBookmarkByNewsItemId(bookmarkId)
                Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated updated: ${bookmark.newsItemId}")
            } else {
                // If no new bookmark is found add it to bookmarksToDelete
                Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated not found: ${bookmark.newsItemId}")
                bookmarksToDelete += bookmark.newsItemId
            }
        }
        // The dialog gets the count of unmatched bookmarks and whether the requested news item was
        // remapped; only its confirm callback runs PreviousIssueDownloadLoop on a Main scope, so
        // without confirmation the issue is not opened here.
        if (bookmarksToDelete.isNotEmpty()) {
            Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated(): show deleteBookmarks dialog")
            issueOpener?.showDeleteBookmarkDialog(bookmarksToDelete.size, newsItemNotUpdated) {
                CoroutineScope(Dispatchers.Main).launch {
                    PreviousIssueDownloadLoop(bookmarksToDelete, this@IssueOpenController, issue, tempIssueOpenMetaData, issueOpenMetaData, issueId, issueOpener).run()
                }
            }
        } else {
            Timber.d("IssueOpen -> changeBookmarksIfIssueIsUpdated($issueId): no bookmarks to delete")
            // With every bookmark moved, the issue opens using the possibly redirected metadata.
            onIssueReadable(
                issue,
                tempIssueOpenMetaData,
                issueId,
                issueOpener
            )
        }
    }

    /**
     * Announces the start for accessibility, then hands the download to downloadManager;
     * IssueOpenCallbacks gets this controller and the request data so it can continue the flow
     * when download events arrive.
     */
    suspend fun startDownload(
        issueOpenMetaData: IssueOpenMetaData,
        clickedIssueId: String,
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        handler: IssueOpener?
    ) {
        Timber.d("IssueOpen -> startDownload($clickedIssueId) with issueOpenMetaData: $issueOpenMetaData, clickedIssueId: $clickedIssueId")
        DebugLog.log(Logger, "IssueOpen -> startDownload($clickedIssueId) issueDetailsResponseWrapper: $issueDetailsResponseWrapper")
        accessibilityHelper.announceDownloadStarted()
        downloadManager.download(
            DownloadInfoWrapper(issueDetailsResponseWrapper, issueOpenMetaData.isBackgroundDownload),
            IssueOpenCallbacks(clickedIssueId, this, issueDetailsResponseWrapper, issueOpenMetaData, handler)
        )
    }

    /**
     * Guards against stale downloads: only the latest request may open an issue.
     */
    internal suspend fun onIssueReadable(
        issue: Issue,
        issueOpenMetaData: IssueOpenMetaData,
        issueId: String,
        issueOpener: IssueOpener?
    ) {
        // The user may have clicked another issue in the meantime; only the last clicked issue is opened.
        if (lastClickedIssueId.get() != issueId && lastClickedIssueId.get() != issue.id) {
            Timber.d("IssueOpen -> onIssueReadable(${issue.id}) - Last clicked issue (${lastClickedIssueId.get()}) is not equal to the issue to be opened (${issue.id}), cancel issue opening")
            return
        }
        Timber.d("IssueOpen -> onIssueReadable(${issue.id}) - Last clicked issue is equal to the issue to be opened")
        openWithContentType(issue.id, issueOpenMetaData, issueOpener)
    }

    /**
     * Handles an unauthorized details response: records stats, may log out, reports to
     * invalidAboHandler, then resets the retry flag and releases the spinner and pending id.
     */
    private fun onNotAuthorized(
        issueId: String,
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        invalidAboHandler: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?
    ) {
        Timber.d("IssueOpen -> onNotAuthorized($issueId)")
        DebugLog.log(Logger, "IssueOpen -> onNotAuthorized($issueId), issueDetailsResponseWrapper: $issueDetailsResponseWrapper)")
        statsManager.trackStatsEvent(StatsEvent.IssueNotAuthorized, issueDetailsResponseWrapper.issue)
        if (loginHelper.isLoggedIn()) {
            // Auto-logout is skipped after an OAuth2 retry, or when the asset setting allows it
            // and the stored account is valid.
            if (authErrorHandled || (assetsHelper.isNoAutologoutForConfirmedAboUser() && preferencesHelper.getAboAccountIsValid())) {
                Timber.d("IssueOpen ->  onNotAuthorized($issueId) - Do not auto-logout user")
            } else {
                Timber.d("IssueOpen -> onNotAuthorized($issueId) - Auto-logout user")
                loginHelper.logout(false, false)
            }
        }
        // invalidAboHandler receives authErrorHandled before it is reset, so it can tell whether
        // this response followed an OAuth2 retry.
        invalidAboHandler?.invoke(
            issueDetailsResponseWrapper.issue,
            AboErrorWrapper(
                issueDetailsResponseWrapper.aboResultCode,
                issueDetailsResponseWrapper.aboCustomerErrorCode,
                issueDetailsResponseWrapper.aboErrorMessage
            ),
            authErrorHandled
        )
        // Reset here so the next unauthorized response is judged without the earlier retry.
        authErrorHandled = false
        showCenterSpinner(issueId, false)
        pendingIssueIds.remove(issueId)
    }

    /**
     * Final step for a readable issue: releases the pending id, tracks the open, then chooses a
     * reader; background requests stop after tracking.
     */
    suspend fun openWithContentType(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        issueOpener: IssueOpener?
    ) {
        Timber.d("IssueOpen -> openWithContentType($issueId), issueOpenMetaData: $issueOpenMetaData)")
        pendingIssueIds.remove(issueId)
        statsManager.track(PageStatsWrapper(StatsEvent.IssueOpen, issueId))
        if (issueOpenMetaData.isBackgroundDownload) {
            return
        }
        // In accessibility mode an issue that is not fully downloaded is parked as pending instead
        // of opened.
        if (preferencesHelper.accessibilityModeActive) {
            val isFullyDownloaded = dataManager.localDataRepository.isIssueFullyDownloaded(issueId)
            if (!isFullyDownloaded) {
                Timber.d("IssueOpen -> openWithContentType($issueId): Issue is not fully downloaded and user enabled accessibility mode - wait for issue fully downloaded")
                // still pending: "fully downloaded" opens it (IssueOpenCallbacks)
                pendingIssueIds.add(issueId)
                return
            }
            Timber.d("IssueOpen -> openWithContentType($issueId) - open in accessibility reader")
            // Fully downloaded issues in accessibility mode go through IssueFetchContinuation, and
            // the reader selection below is skipped.
            IssueFetchContinuation(this@IssueOpenController, issueId, issueOpenMetaData, issueOpener).run()
            return
        }

        showCenterSpinner(issueId, false)
        val openNewsItem = !issueOpenMetaData.newsItemId.isNullOrEmpty()
        val pagePosition = issueOpenMetaData.pagePosition
        // Example: pageId null and pagePosition 3 gives true; pagePosition -1 or null with no
        // pageId gives false.
        val openPage = !issueOpenMetaData.pageId.isNullOrEmpty() || (pagePosition != null && pagePosition != -1)
        val hasNewsItems = dataManager.localDataRepository.hasIssueNewsItems(issueId)
        // Any content type string without PDF counts as HTML-only.
        val isHtmlOnly = !dataManager.localDataRepository.getIssueContentType(issueId).contains("PDF")
        val articleTilesAvailable = clientSettingsHelper.getSettings().articleTilesAvailable
        val hasIssueArticleTiles = dataManager.localDataRepository.hasIssueArticleTiles(issueId)
        val preferredReader = preferencesHelper.preferredReaderType
        // With article tiles available the stored reader type decides; otherwise the older
        // viewer-type preference decides, and both require news items.
        val preferredReaderTypeArticle = if (hasNewsItems && articleTilesAvailable) {
            preferredReader == AppPreferences.PreferredReaderType.ArticleReader
        } else {
            hasNewsItems && preferencesHelper.getPreferredViewerType() == "PREFERRED_VIEWER_TYPE_HTML"
        }
        Timber.d("IssueOpen -> openWithContentType($issueId) - openNewsItem:$openNewsItem, openPage:$openPage, hasNewsItems:$hasNewsItems, isHtmlOnly:$isHtmlOnly, articleTilesAvailable: $articleTilesAvailable, hasIssueArticleTiles: $hasIssueArticleTiles, preferredReader: $preferredReader, preferredReaderTypeArticle: $preferredReaderTypeArticle")

        // Precedence: explicit page, then explicit news item, then tile settings, then PDF unless
        // the issue is HTML-only or the article reader is preferred.
        if (openPage) {
            openPdfReader(issueId, issueOpenMetaData, issueOpener)
        } else if (openNewsItem) {
            openWithArticleReader(issueId, issueOpenMetaData, issueOpener, isHtmlOnly)
        } else if (articleTilesAvailable && hasIssueArticleTiles && preferredReader == AppPreferences.PreferredReaderType.AlwaysAsk) {
            Timber.d("IssueOpen -> openWithContentType($issueId) - showReaderSwitchDialog")
            // With a null opener the dialog branch does nothing.
            if (issueOpener != null) {
                issueOpener.showReaderSwitchDialog(
                    { rememberChoice ->
                        Timber.d("IssueOpen -> openWithContentType($issueId) - open ArticleTiles (via Dialog)")
                        // The remembered choice is stored before opening, so later requests skip
                        // the dialog.
                        if (rememberChoice) {
                            setPreferredReader(AppPreferences.PreferredReaderType.ArticleTiles)
                        }
                        issueOpener.openArticleTiles(issueId)
                    },
                    { rememberChoice ->
                        if (rememberChoice) {
                            setPreferredReader(AppPreferences.PreferredReaderType.PDFReader)
                        }
                        openPdfReader(issueId, issueOpenMetaData, issueOpener)
                    }
                )
            }
        } else if (articleTilesAvailable && hasIssueArticleTiles && preferredReader == AppPreferences.PreferredReaderType.ArticleTiles) {
            Timber.d("IssueOpen -> openWithContentType($issueId) - open ArticleTiles")
            issueOpener?.openArticleTiles(issueId)
        } else if (!isHtmlOnly && !preferredReaderTypeArticle) {
            openPdfReader(issueId, issueOpenMetaData, issueOpener)
        } else {
            openWithArticleReader(issueId, issueOpenMetaData, issueOpener, isHtmlOnly)
        }
        // The bottom sheet is closed after the reader has been requested.
        if (!preferencesHelper.accessibilityModeActive) {
            issueOpener?.closeIssueBottomSheet()
        }
    }

    /**
     * Opens the audio player for a non-empty news item id, otherwise the accessibility issue view.
     */
    internal suspend fun openNewsItem(issueId: String, newsItemId: String?, issueOpener: IssueOpener?) {
        if (!newsItemId.isNullOrEmpty()) {
            // Open a specific article
            issueOpener?.openAccessibilityAudioPlayer(issueId, newsItemId)
        } else {
            // Open the issue without a specific article
            issueOpener?.openAccessibilityIssue(issueId)
        }
    }

    private fun openWithArticleReader(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        issueOpener: IssueOpener?,
        isPrivate: Boolean
    ) {
        Timber.d("IssueOpen -> openWithContentType($issueId) - open in ArticleReader")
        // Uses the requested news item id, or else the last clicked HTML article stored for this
        // issue.
        val callingSource = issueOpenMetaData.newsItemId.takeUnless { it.isNullOrEmpty() }
            ?: preferencesHelper.getLastClickedArticleId("HTML", issueId)
        // isPrivate, filled with isHtmlOnly by callers, is passed along with its negation; the
        // metadata's callingSource is passed last.
        issueOpener?.openArticleReader(
            issueId,
            callingSource,
            isPrivate,
            !isPrivate,
            issueOpenMetaData.callingSource
        )
    }

    private fun openPdfReader(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        issueOpener: IssueOpener?
    ) {
        Timber.d("IssueOpen -> openWithContentType($issueId) - openPDFReader")
        // Opens the requested pageId, or else, when no pagePosition is given either, the last read
        // PDF position. pagePosition is passed separately.
        val pdfPage = issueOpenMetaData.pageId.takeUnless { it.isNullOrEmpty() }
            ?: preferencesHelper.getLastClickedArticleId("PDF", issueId).takeIf { (issueOpenMetaData.pagePosition ?: -1) == -1 }
        issueOpener?.openPdfReader(
            issueId,
            pdfPage,
            issueOpenMetaData.pagePosition
        )
    }

    /**
     * Posts an event that shows or hides the center spinner for the given issue.
     */
    private fun showCenterSpinner(issueId: String, show: Boolean) {
        Timber.d("IssueOpen -> showCenterSpinner ($issueId): show=$show")
        // Subscribers tell spinners apart by issueId, so hiding one issue's spinner leaves the
        // others unchanged.
        IssueEventBus.sendEvent(
            IssueEvent.CenterSpinner(
                issueId = issueId,
                showSpinner = show
            )
        )
    }

    /**
     * Stores the reader choice and tracks a SettingChangedPreferredReader stats event.
     */
    private fun setPreferredReader(c1: AppPreferences.PreferredReaderType) {
        preferencesHelper.preferredReaderType = c1
        statsManager.track(PreferredReaderStatsWrapper(StatsEvent.SettingChangedPreferredReader))
    }
}

/*
 * Starts issue downloads and routes events from a shared issue event bus back to the callbacks
 * registered for each issue. A call to download stores the callbacks under the issue id and starts
 * the collector if it is not running yet. It then builds a download group, hands it to the loader
 * and records a stats event. The collector looks up callbacks by the event's issue id. Readable
 * events leave the entry in place, while failed or fully downloaded events notify the callbacks
 * and then drop them.
 */
package app.issueopen

import logging.Logger
import app.data.DataManager
import app.download.IssueLoader
import app.events.IssueEvent
import app.events.IssueEventBus
import app.content.ContentGroupBundle
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import app.ui.DebugLog
import app.ui.TimingTracker
import at.apa.external.statistic.shared.StatsEvent
import java.util.Collections
import java.util.LinkedHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class IssueOpenDownloader(private val dataManager: DataManager, private val statsManager: StatsManager, private val issueDownloadManager: IssueLoader) : DownloadManager {

    /**
     * Stays null until the first download. After that, the null check in startObservingIssueEvents
     * stops a second collector from being launched.
     */
    private var collectionJob: Job? = null
    /**
     * Keyed by issue id, so a second download of the same id replaces the earlier callbacks.
     */
    private val currentlyRunningDownloads: MutableMap<String, DownloadCallbacks> = Collections.synchronizedMap(LinkedHashMap())

    private fun startObservingIssueEvents() {
        if (collectionJob == null) {
            Logger.tree.info("IssueOpen -> Start observing IssueEvents")
            collectionJob = CoroutineScope(Dispatchers.Main).launch {
                IssueEventBus.instance.events.collect { event ->
                    when (event) {
                        is IssueEvent.DownloadFailed -> {
                            Logger.tree.info("IssueOpen -> Received IssueEvent.DownloadFailed event: issue=${event.issueId}")
                            // The ?. skips events whose issue id has no registered callbacks.
                            currentlyRunningDownloads[event.issueId]?.onIssueDownloadFailed()
                            // Removing after notifying ends tracking for this issue, so any later
                            // event for the id is ignored.
                            currentlyRunningDownloads.remove(event.issueId)
                        }

                        is IssueEvent.FullyDownloaded -> {
                            Logger.tree.info("IssueOpen -> Received IssueEvent.FullyDownloaded event: issue=${event.issueId}")
                            currentlyRunningDownloads[event.issueId]?.onIssueFullyDownloaded(event.issueId)
                            currentlyRunningDownloads.remove(event.issueId)
                        }

                        is IssueEvent.IsReadable -> {
                            Logger.tree.info("IssueOpen -> Received IssueEvent.IsReadable event: issue=${event.issue.id}")
                            // The entry is kept here so that a later FullyDownloaded or
                            // DownloadFailed event for the same issue still reaches these
                            // callbacks.
                            currentlyRunningDownloads[event.issue.id]?.onIssueReadable(event.issue)
                        }

                        else -> {}
                    }
                }
            }
        }
    }

    override fun download(downloadInfoWrapper: DownloadInfoWrapper, callbacks: DownloadCallbacks) {

        Logger.tree.info("IssueOpen -> download(${downloadInfoWrapper.details.issue.issueId})")
        DebugLog.log(
            Logger.tree,
            "IssueOpen -> download(downloadInfoWrapper: $downloadInfoWrapper)"
        )

        // Start tracking timing for this issue
        TimingTracker.start(downloadInfoWrapper.details.issue.issueId)
        // Callbacks are stored before the load is requested, so events emitted once loading starts
        // can find them.
        currentlyRunningDownloads[downloadInfoWrapper.details.issue.issueId] = callbacks

        // This runs on every download, but only the first call launches the collector.
        startObservingIssueEvents()

        val dl: ContentGroupBundle = dataManager.createDownloadGroup(downloadInfoWrapper.details, downloadInfoWrapper.isBackground)
        Logger.tree.info("IssueOpen -> Start download of issue: ${dl.contentGroup.groupId}")
        issueDownloadManager.requestGroupLoad(dl)

        // The background flag picks the stats event. Both events carry the issue id, with the
        // issue name as mutation.
        if (downloadInfoWrapper.isBackground.not()) {
            statsManager.trackEvent(
                PageStatsWrapper(
                    StatsEvent.IssueDownloadBegins,
                    downloadInfoWrapper.details.issue.issueId,
                    mutation = downloadInfoWrapper.details.issue.issueName
                )
            )
        } else {
            statsManager.trackEvent(
                PageStatsWrapper(
                    StatsEvent.IssueBackgroundDownloadBegins,
                    downloadInfoWrapper.details.issue.issueId,
                    mutation = downloadInfoWrapper.details.issue.issueName
                )
            )
        }
    }

    companion object

}

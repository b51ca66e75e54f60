/*
 * Turns the four issue-download statistics events (foreground and background, begin and end) into
 * WorkManager jobs for the MpsServer statistics framework. Each hook passes its event to
 * logIssueDownloadStatus. That method maps the event to a tag, builds a unique work name from the
 * tag and the issue id, and enqueues a one-time request created by StatsEventWorker.helper.
 */
package app.stats.mps

import logging.Logger
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsEventFilter
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.pdfwlclient.data.workmanager.StatsEventWorker

class MpsStatsWorker(
  private val assetsHelper: AssetSettings,
  private val preferencesHelper: AppPreferences,
  private val workManager: WorkManager
) : StatsWorker(), StatsEventFilter {

  override val statsFramework = StatsFramework.MpsServer

  override fun initFramework(enabled: Boolean): StatsWorker = this

  override fun issueDownloadBegins(statsEventData: StatsEventData) {
    logIssueDownloadStatus(statsEventData)
  }

  override fun issueDownloadEnds(statsEventData: StatsEventData)  {
    logIssueDownloadStatus(statsEventData)
  }

  override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) {
    logIssueDownloadStatus(statsEventData)
  }

  override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {
    logIssueDownloadStatus(statsEventData)
  }

  private fun logIssueDownloadStatus(statsEventData: StatsEventData) {
    // Any event other than the four download events maps to null and is dropped, so nothing is
    // enqueued for it.
    val tag = when (statsEventData.statsEvent) {
      StatsEvent.IssueDownloadBegins -> "ISSUE_DOWNLOAD_BEGIN"
      StatsEvent.IssueDownloadEnds -> "ISSUE_DOWNLOAD_END"
      StatsEvent.IssueBackgroundDownloadBegins -> "ISSUE_BG_DOWNLOAD_BEGIN"
      StatsEvent.IssueBackgroundDownloadEnds -> "ISSUE_BG_DOWNLOAD_END"
      else -> null
    }

    if (tag != null) {
      // The name combines tag and issue id, so begin and end events for one issue get separate
      // work names, while repeats of the same event for the same issue share one.
      val uniqueWorkName = StatsEventWorker.helper.uniqueWorkName(
        tag = tag,
        issueId = statsEventData.issueId
      )
      Logger.tree.debugLog("Stats -> ${statsFramework.name} -> logIssueDownloadStatus with worker (work: $uniqueWorkName) for ${statsEventData.statsEvent}")
      // REPLACE cancels any unfinished work already queued under this name and queues the new
      // request, so only the latest event per name is kept; the cast throws ClassCastException if
      // the helper returns another WorkRequest type.
      workManager.enqueueUniqueWork(
        uniqueWorkName,
        ExistingWorkPolicy.REPLACE,
        StatsEventWorker.helper.createWorkRequest(
          tag = tag,
          issueId = statsEventData.issueId
        ) as OneTimeWorkRequest
      )
    }
  }
}

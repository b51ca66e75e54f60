/*
 * One-time WorkManager job per statistics event. createWorkRequest packs tag and issue id into the
 * input data, and doWork sends them through DataManager. uniqueWorkName derives a name from the
 * same pair: tag ISSUE_DOWNLOAD_END and issue 123 give StatsEventWorker_ISSUE_DOWNLOAD_END_123,
 * and with no issue the name ends in _null.
 */
package at.apa.pdfwlclient.data.workmanager

import logging.Logger
import android.content.Context
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import app.data.DataManager
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.StatsEvent
import at.apa.pdfwlclient.data.remote.RemoteResult
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Sends one download status of an issue (tag ISSUE_DOWNLOAD_BEGIN, ISSUE_DOWNLOAD_END, ...) to the
 * device API's statistics, again and again until the server takes it.
 */
class StatsEventWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var dataManager: DataManager

    /**
     * WorkManager builds the worker with only a Context and WorkerParameters, so the injected
     * DataManager is filled here.
     */
    init {
        val appComponent = APAWlApp.appComponent(applicationContext)
        appComponent.diComponent().inject(this)
    }

    override suspend fun doWork(): Result {
        // Without a tag there is nothing to send, so the work ends as failed and is not retried.
        val tag = inputData.getString(PARAMETER_TAG) ?: return Result.failure()
        val issueId = inputData.getString(PARAMETER_ISSUE_ID)
        Logger.d("Stats -> StatsEventWorker doWork: $tag ($issueId)")
        return when (val result = dataManager.sendStatEvent(StatsEvent(issueId, tag))) {
            is RemoteResult.Success -> Result.success()
            is RemoteResult.Failure -> {
                Logger.w(result.exception, "Stats -> StatsEventWorker: sending $tag ($issueId) failed")
                // Every failure, HTTP or network, is retried after the backoff.
                Result.retry()
            }
        }
    }

    companion object helper {
        private const val PARAMETER_TAG = "tag"
        private const val PARAMETER_ISSUE_ID = "issueId"

        fun uniqueWorkName(tag: String, issueId: String?) = "StatsEventWorker_${tag}_$issueId"

        /**
         * Runs only with a connected network. Linear backoff waits 10 seconds times the attempt
         * count, so about 10, 20, then 30 s. The shared tag lets all stats jobs be found or
         * cancelled together.
         */
        fun createWorkRequest(tag: String, issueId: String?): WorkRequest =
            OneTimeWorkRequestBuilder<StatsEventWorker>()
                .addTag("StatsEventWorker")
                .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
                .setInputData(Data.Builder().putString(PARAMETER_TAG, tag).putString(PARAMETER_ISSUE_ID, issueId).build())
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
    }
}

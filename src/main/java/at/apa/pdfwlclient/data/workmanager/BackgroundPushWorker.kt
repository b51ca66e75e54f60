/*
 * Runs a background issue download triggered by a push message, as WorkManager work that needs a
 * network connection. The companion's enqueue packs the push fields into the input Data under the
 * same keys that doWork reads back. It schedules the work as unique work named by the worker tag,
 * so a newer push replaces a pending one. doWork checks the inputs, stops early for issues that
 * are already readable locally, then hands the issue to IssueOpenManager as a background download.
 * The callback given to openIssue cancels every piece of work carrying this worker's tag.
 */
package at.apa.pdfwlclient.data.workmanager

import logging.Logger
import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.data.DataManager
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.issueopen.AboErrorWrapper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.IssueResponse
import javax.inject.Inject

class BackgroundPushWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var issueOpenManager: IssueOpenManager

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Field injection runs at construction so both lateinit fields are set before doWork reads
     * them; reading one earlier would throw UninitializedPropertyAccessException.
     */
    init {
        val appComponent = APAWlApp.appComponent(applicationContext)
        appComponent.diComponent().inject(this)
    }

    override suspend fun doWork(): Result {
        Logger.d("Push -> BackgroundPushWorker doWork")

        // Missing strings become empty so the check below treats absent and empty alike; pushType
        // stays nullable because TextUtils.isEmpty also accepts null, and pushImage is not
        // required at all.
        val issueId = inputData.getString(PARAMETER_ISSUE_ID) ?: ""
        val pushMessage = inputData.getString(PARAMETER_PUSH_MESSAGE) ?: ""
        val pushType = inputData.getString(PARAMETER_PUSH_TYPE)
        val pushImage = inputData.getString(PARAMETER_PUSH_IMAGE) ?: ""
        if (TextUtils.isEmpty(issueId) || TextUtils.isEmpty(pushMessage) || TextUtils.isEmpty(pushType)) return Result.failure()

        if (dataManager.localDataRepository.isIssueReadable(issueId)) {
            Logger.w("Push -> BackgroundPushWorker Issue ($issueId): already downloaded -> stop")
            return Result.success()
        }
        // runAttemptCount is 0 on the first run, so this stops the sixth run and any later ones.
        val isTooManyFailuresAndCancel = runAttemptCount >= 5
        if (isTooManyFailuresAndCancel) {
            Logger.w("Push -> BackgroundPushWorker Issue ($issueId): too many failures, aborting")
            return Result.failure()
        }

        val issueOpenMetaData = IssueOpenMetaData(
            isBackgroundDownload = true,
            newsItemId = null,
            pageId = null,
            pagePosition = null,
            pushMessage = pushMessage,
            pushImage = pushImage
        )
        // Passed to openIssue as its last argument; when invoked it cancels every unfinished job
        // with this worker's tag through handleInvalidAboException.
        val callbackSuccess: (IssueResponse, AboErrorWrapper, Boolean) -> Unit = { itemResponse, status, isInvalidAbo ->
            handleInvalidAboException(issueId, this, itemResponse, status, isInvalidAbo)
        }
        issueOpenManager.openIssue(issueId, issueOpenMetaData, null, callbackSuccess)
        Logger.d("Push -> BackgroundPushWorker Issue ($issueId) done!")
        // The result is success whenever openIssue returns normally; the callback has no way to
        // change it.
        return Result.success()
    }

    companion object {

        fun enqueue(workManager: WorkManager, push: Push) {
            val data = Data.Builder()
                .putString(PARAMETER_ISSUE_ID, push.issueId)
                .putString(PARAMETER_PUSH_MESSAGE, push.message)
                .putString(PARAMETER_PUSH_TYPE, push.pushType)
                .putString(PARAMETER_PUSH_IMAGE, push.image)
                .build()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val workRequest = OneTimeWorkRequestBuilder<BackgroundPushWorker>()
                .addTag(WORKER_TAG)
                .setConstraints(constraints)
                .setInputData(data)
                .build()

            Logger.d("Push -> BackgroundPushWorker addToWorkManager push: $push, workRequest: $workRequest")
            // REPLACE cancels any unfinished work under the same unique name, so only the latest
            // push's download stays queued.
            workManager.enqueueUniqueWork(WORKER_TAG, ExistingWorkPolicy.REPLACE, workRequest)
        }

        /**
         * Cancelling by tag also reaches the worker whose callback is running here, since it
         * carries the same tag.
         */
        private fun handleInvalidAboException(issueId: String, worker: BackgroundPushWorker, itemResponse: IssueResponse, status: AboErrorWrapper, isInvalidAbo: Boolean) {
            Logger.w("Push -> BackgroundPushWorker Issue ($issueId) handleInvalidAboException -> cancel!")
            WorkManager.getInstance(worker.applicationContext).cancelAllWorkByTag(WORKER_TAG)
        }

        /**
         * Used both as the unique-work name and as the tag, which lets handleInvalidAboException
         * cancel by tag what enqueue scheduled by name.
         */
        private const val WORKER_TAG = "BackgroundPushWorker"

        private const val PARAMETER_ISSUE_ID = "issueId"
        private const val PARAMETER_PUSH_MESSAGE = "pushMessage"
        private const val PARAMETER_PUSH_TYPE = "pushType"
        private const val PARAMETER_PUSH_IMAGE = "pushImage"
    }
}

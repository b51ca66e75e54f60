/*
 * Sends one consent permission and its granted flag to the server as background work that needs a
 * network connection. scheduleJob builds the request, tagged per permission name and carrying the
 * permission and flag as input; the caller enqueues it. doWork injects its dependencies, validates
 * the input, then posts through DataManager and asks WorkManager to retry on any remote failure,
 * up to 75 runs. Success is returned when the post does not fail.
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
import app.ui.DebugLog
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.DsgvoPermission
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@Suppress("BlockingMethodInNonBlockingContext")
class PostDsgvoPermissionWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var dataManager: DataManager

    override suspend fun doWork(): Result {
        DebugLog.d(Logger, "Stats -> PostDsgvoPermissionWorker doWork")
        // Injection happens here rather than in init, so it must stay before the first use of
        // dataManager below.
        val appComponent = APAWlApp.appComponent(applicationContext)
        appComponent.diComponent().inject(this)

        val permission = inputData.getString(PARAMETER_PERMISSION)
        // A missing or empty name fails permanently, since every retry would read the same input.
        if (permission.isNullOrEmpty()) {
            DebugLog.w(Logger, "Stats -> PostDsgvoPermissionWorker -> Permission name is not set")
            return Result.failure()
        }
        // An absent flag reads as false, so a request without it posts the permission as not
        // granted.
        val isGranted = inputData.getBoolean(PARAMETER_GRANTED, false)
        val dsgvoPermission = DsgvoPermission(permission, isGranted)
        DebugLog.d(Logger, "Stats -> PostDsgvoPermissionWorker onRunJob dsgvoPermission=$dsgvoPermission")
        // Checked after validation; runAttemptCount is 0 on the first run, so the 76th run gives
        // up.
        val isTooManyFailuresAndCancel = runAttemptCount >= 75
        if (isTooManyFailuresAndCancel) {
            DebugLog.w(Logger, "Stats -> PostDsgvoPermissionWorker too many failures, aborting")
            return Result.failure()
        }

        var isRetry = false
        val result = dataManager.postDsgvoPermission(dsgvoPermission)
        if (result is RemoteResult.Failure) {
            val failure = result.exception
            isRetry = true
            var message = ""
            // Only RetrofitException is parsed by the error handler; other failures log an empty
            // message but still retry.
            if (failure is RetrofitException) {
                message = dataManager.errorHandler.parse(failure)
            }
            Logger.e("Stats -> PostDsgvoPermissionWorker -> Error while sending permission to server: $message")
        }
        return if (isRetry) {
            Result.retry()
        } else {
            Result.success()
        }
    }

    companion object {
        private const val PARAMETER_PERMISSION = "permission"
        private const val PARAMETER_GRANTED = "isgranted"

        /**
         * One tag per permission name, e.g. "ads" gives PostDsgvoPermissionWorker_ads, so work for
         * a single permission can be found or cancelled by tag.
         */
        fun permissionTag(permission: String): String {
            return "PostDsgvoPermissionWorker_$permission"
        }

        fun scheduleJob(permission: String, isGranted: Boolean): WorkRequest {
            val tag = permissionTag(permission)
            DebugLog.d(Logger, "Stats -> PostDsgvoPermissionWorker" + "scheduleJob=$tag (isGranted=$isGranted)")

            val data: Data = Data.Builder()
                .putString(PARAMETER_PERMISSION, permission)
                .putBoolean(PARAMETER_GRANTED, isGranted)
                .build()

            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            // LINEAR backoff adds the delay once per attempt; WorkManager raises delays below its
            // 10 second minimum, so the 1 second here acts as 10 s, 20 s, 30 s and so on.
            return OneTimeWorkRequestBuilder<PostDsgvoPermissionWorker>()
                .addTag(tag)
                .setConstraints(constraints)
                .setInputData(data)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.SECONDS)
                .build()
        }
    }
}

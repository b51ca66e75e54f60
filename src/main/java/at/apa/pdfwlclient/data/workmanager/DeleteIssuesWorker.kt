/*
 * Deletes stored issues, both their database rows and their files, as background work.
 * createDeleteRequest caps the id list and stores it in the input Data, and doWork reads it back
 * under the same key. For each id that still resolves to a full issue, doWork removes the row and
 * the issue files inside one Room transaction. Ids that no longer resolve are skipped.
 */
package at.apa.pdfwlclient.data.workmanager

import logging.Logger
import android.content.Context
import androidx.room.withTransaction
import androidx.work.BackoffPolicy
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkRequest
import androidx.work.WorkerParameters
import app.data.DataManager
import app.ui.FileUtil
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import java.util.concurrent.TimeUnit
import javax.inject.Inject

@Suppress("BlockingMethodInNonBlockingContext")
class DeleteIssuesWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var fileUtil: FileUtil

    init {
        val appComponent = APAWlApp.appComponent(applicationContext)
        appComponent.diComponent().inject(this)
    }

    override suspend fun doWork(): Result {
        Logger.d("deleteIssues: DeleteIssuesWorker doWork")

        // A missing array yields an empty list, so the loop does nothing and the work succeeds.
        val issueIds = inputData.getStringArray(PARAMETER_ISSUE_IDS)?.toList() ?: emptyList()

        // runAttemptCount is 0 on the first run, so 75 runs are allowed before this gives up.
        val isTooManyFailuresAndCancel = runAttemptCount >= 75
        if (isTooManyFailuresAndCancel) {
            Logger.w("deleteIssues: Too many failures, aborting")
            return Result.failure()
        }

        for (issueId in issueIds) {
            // Ids whose issue is already gone are skipped, so running the same list again does not
            // fail on issues deleted earlier.
            val issue = dataManager.localDataRepository.fetchFullIssue(issueId) ?: continue

            // transaction keeps the local db consistent
            MpsRoomDb.getDatabase(applicationContext).withTransaction {
                Logger.d("deleteIssues: delete from db ${issue.id}")
                dataManager.localDataRepository.getIssueDao().delete(issue)

                Logger.d("deleteIssues: deleteFromFileSystem ${issue.id}")
                // An exception here makes withTransaction roll back the row delete above, so a row
                // is only removed if deleting its files did not throw.
                fileUtil.deleteIssueFiles(issue.id)
            }
            Logger.d("deleteIssues: finished $issueId")
        }

        Logger.d("deleteIssues: Done issueIds=$issueIds")
        return Result.success()
    }

    companion object {
        private const val PARAMETER_ISSUE_IDS = "issueIdList"

        fun createDeleteRequest(issuesToDelete: List<String>): WorkRequest {
            // Data.Builder.build throws when the payload exceeds Data.MAX_DATA_BYTES, so the list
            // is capped; ids beyond the first 500 are not part of this request.
            val truncatedIds = issuesToDelete.take(500)

            val data: Data = Data.Builder()
                .putStringArray(PARAMETER_ISSUE_IDS, truncatedIds.toTypedArray())
                .build()

            // LINEAR backoff adds 10 seconds per attempt, giving waits of 10 s, 20 s, 30 s between
            // retries.
            return OneTimeWorkRequestBuilder<DeleteIssuesWorker>()
                .addTag("DeleteIssuesWorker")
                .setInputData(data)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 10, TimeUnit.SECONDS)
                .build()
        }
    }
}

/*
 * Periodic WorkManager job that trims the downloaded issues to the number set in the preferences.
 * createWorkRequest gives the daily request to enqueue.
 */
package at.apa.pdfwlclient.data.workmanager

import logging.Logger
import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.PeriodicWorkRequest
import androidx.work.PeriodicWorkRequestBuilder
import androidx.work.WorkerParameters
import app.data.DataManager
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Automatic deletion, run once a day while the setting is on: keeps as many of the newest issues as
 * the setting says and deletes the older ones.
 */
class StartAutomaticDeletionWorker(context: Context, workerParams: WorkerParameters) : CoroutineWorker(context, workerParams) {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var preferencesHelper: AppPreferences

    /**
     * The worker is built with only a Context and WorkerParameters, so the app component fills the
     * injected fields here, before doWork uses them.
     */
    init {
        val appComponent = APAWlApp.appComponent(applicationContext)
        appComponent.diComponent().inject(this)
    }

    override suspend fun doWork(): Result {
        if (!preferencesHelper.settingsAutomaticDeletionEnabled) {
            // Returns success when the setting is off, so the daily work neither retries nor
            // fails.
            return Result.success()
        }
        val repository = dataManager.localDataRepository
        // Example: 12 issues and a setting of 10 give a surplus of 2, so the ids of the two oldest
        // issues come back.
        val surplus = repository.getAllIssues().size - preferencesHelper.getSettingsAutomaticDeletionNumber()
        val issueIds = repository.getOldestNIssueIdsForDeletion(surplus)
        Logger.d("AutomaticDeletion -> delete the oldest issues: $issueIds")
        if (issueIds.isNotEmpty()) {
            dataManager.deleteIssues(issueIds)
        }
        return Result.success()
    }

    companion object {
        fun createWorkRequest(): PeriodicWorkRequest =
            PeriodicWorkRequestBuilder<StartAutomaticDeletionWorker>(1, TimeUnit.DAYS).build()
    }
}

/*
 * Refreshes every news widget in the background at a fixed interval by calling the injected
 * NewsWidgetController from doWork. The companion object schedules and cancels this job under a
 * single unique work name, and the worker's dependencies are injected when WorkManager constructs
 * it.
 */
package at.apa.pdfwlclient.ui.appwidget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import at.apa.pdfwlclient.APAWlApp
import java.time.Duration
import javax.inject.Inject
import timber.log.Timber
import app.widget.NewsWidgetController

class WidgetWorker(private val appContext: Context, workerParameters: WorkerParameters) : CoroutineWorker(appContext, workerParameters) {

    @set:Inject
    lateinit var widgetStateHelper: NewsWidgetController

    init {
        // Injection runs in init so widgetStateHelper is set before WorkManager calls doWork;
        // reading the lateinit field before that would throw.
        APAWlApp[applicationContext].appComponent.inject(this)
    }

    override suspend fun doWork(): Result {
        Timber.d("WidgetWorker -> starting work...")
        widgetStateHelper.updateAllWidgets()
        return Result.success()
    }

    companion object Scheduler {

        /**
         * Both cancelWork and schedulePeriodicWork use this name, so cancelling only stops the job
         * that scheduling enqueued.
         */
        private val uniqueWorkName = WidgetWorker::class.java.simpleName

        fun cancelWork(context: Context) {
            WorkManager.getInstance(context).cancelUniqueWork(uniqueWorkName)
        }

        fun schedulePeriodicWork(context: Context) {
            val workManager = WorkManager.getInstance(context)
            // CANCEL_AND_REENQUEUE replaces any job already queued under this name, so repeated
            // calls still leave exactly one periodic job.
            workManager.enqueueUniquePeriodicWork(
                uniqueWorkName,
                ExistingPeriodicWorkPolicy.CANCEL_AND_REENQUEUE,
                // interval for OS is a minimum of 15 minutes
                PeriodicWorkRequest.Builder(WidgetWorker::class.java, Duration.ofMinutes(15)).build()
            )
        }
    }
}

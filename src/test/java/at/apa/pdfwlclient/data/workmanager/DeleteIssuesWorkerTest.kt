/*
 * Checks automatic deletion through the periodic start worker. The test saves two readable issues:
 * 42 with an epoch save date and 43 saved now. Each gets an issue directory holding an issue.xml.
 * It turns automatic deletion on, sets the kept number to one less than the stored count, and
 * enqueues the worker under the unique name the main screen uses. It then polls until 42 is gone
 * from both the database and the disk, and confirms that 43 keeps its record and its directory.
 * Before the class, newProcess gives WorkManager a fresh sandbox.
 */
package at.apa.pdfwlclient.data.workmanager

import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import app.data.LocalDataRepository
import app.prefs.AppPreferences
import app.ui.FileUtil
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.data.model.issue.Issue
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Date

/** Automatic deletion as the main screen schedules it, through the delete worker (the app injects both). */
@RunWith(RobolectricTestRunner::class)
class DeleteIssuesWorkerTest {

    @Test
    fun theOldestIssueOverTheKeptNumberLeavesTheDatabaseAndTheStorage() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        val component = APAWlApp.appComponent(app)
        val repository = component.get(LocalDataRepository::class.java)
        val fileUtil = component.get(FileUtil::class.java)
        // Date(0) makes 42 the oldest by save date, so 42 is the issue the deletion should pick.
        listOf("42" to Date(0), "43" to Date()).forEach { (id, saved) ->
            repository.saveIssueFromIssueXml(Issue(1000L, emptyList()).apply { this.id = id; isReadable = true; saveDate = saved })
            // The directory is created first so that writeText has a parent to write into, and the
            // deletion check has a directory whose removal it can see.
            File(fileUtil.issueDirectory(id), "issue.xml").apply { parentFile!!.mkdirs() }.writeText("<ISSUES/>")
        }
        val prefs = component.get(AppPreferences::class.java)
        prefs.settingsAutomaticDeletionEnabled = true
        // The kept number follows whatever the database holds. For example, with only the two
        // seeded issues the kept number is 1, so exactly one issue is over the limit.
        prefs.setSettingsAutomaticDeletionNumber(repository.getAllIssues().size - 1)

        // KEEP leaves any already scheduled work with this name in place instead of replacing it.
        WorkManager.getInstance(app).enqueueUniquePeriodicWork("StartAutomaticDeletionWorker", ExistingPeriodicWorkPolicy.KEEP,
            StartAutomaticDeletionWorker.createWorkRequest())
        // The waitFor predicate is not a suspend lambda, which is why the repository call is
        // wrapped in its own runBlocking. The loop ends only when both the database record and the
        // directory are gone.
        TestDevice.waitFor { runBlocking { repository.fetchFullIssue("42") } == null && !fileUtil.issueDirectory("42").exists() }
        assertNotNull(repository.fetchFullIssue("43"))
        assertTrue(fileUtil.issueDirectory("43").exists())
    }

    companion object {
        @JvmStatic @BeforeClass fun workManager() = TestDevice.newProcess()
    }
}

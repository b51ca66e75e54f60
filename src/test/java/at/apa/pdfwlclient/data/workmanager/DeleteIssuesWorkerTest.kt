package at.apa.pdfwlclient.data.workmanager

import android.os.Looper
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.data.LocalDataRepository
import app.ui.FileUtil
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.issue.Issue
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The delete worker as WorkManager runs it in the app (APAWlApp injects it). */
@RunWith(RobolectricTestRunner::class)
class DeleteIssuesWorkerTest {

    @Test
    fun theListedIssuesLeaveTheDatabaseAndTheStorage() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // WorkManager outlives a test's app in the test run: the app of this test gets its own
        listOf("sDelegatedInstance", "sDefaultInstance").forEach { WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        val repository = APAWlApp.appComponent(app).get(LocalDataRepository::class.java)
        val files = APAWlApp.appComponent(app).get(FileUtil::class.java).issueDirectory("42")
        repository.saveIssueFromIssueXml(Issue(1000L, emptyList()).apply { id = "42"; isReadable = true })
        File(files, "issue.xml").apply { parentFile!!.mkdirs() }.writeText("<ISSUES/>")

        val request = DeleteIssuesWorker.createDeleteRequest(listOf("42"))
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(request)
        withTimeout(20_000) {
            while (workManager.getWorkInfoById(request.id).get()?.state?.isFinished != true) { shadowOf(Looper.getMainLooper()).idle(); delay(50) }
        }

        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(request.id).get()!!.state)
        assertNull(repository.fetchFullIssue("42"))
        assertFalse(files.exists())
    }

}

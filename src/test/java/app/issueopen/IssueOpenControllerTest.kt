/*
 * Drives IssueOpenManager.openIssue for a free issue, a refused issue, a device-limit case and a
 * full disk, against the HTTP backend that backend() sets up once before the class. A test passes
 * either the recording opener, whose calls list shows the screen actions the manager chose, or an
 * IssueOpenDispatcher on a Robolectric activity, where the result is the activity it starts.
 * component, dataManager, repository and manager are getters resolved on each use, so a binding
 * replaced within a test is in place before manager is fetched. setUp registers the device and
 * removes stored issues 1001 and 1002 first.
 */
package app.issueopen

import android.app.Activity
import android.content.ContextWrapper
import app.data.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import app.prefs.AppPreferences
import app.ui.FileUtil
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Collections

/** Opening an issue as the app's screens ask the app's IssueOpenManager, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class IssueOpenControllerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val component get() = APAWlApp.appComponent(app)
    private val dataManager get() = component.get(DataManager::class.java)
    private val repository get() = dataManager.localDataRepository
    private val calls = Collections.synchronizedList(mutableListOf<String>())

    /** The screen: records what the controller asks of it. */
    private val opener = object : IssueOpener {
        // The dialog methods only record their name and never invoke onAccept, onDecline or any
        // other callback, so a flow stops at the first dialog and calls holds exactly the step
        // reached.
        override fun showDownloadSizeWarningDialog(issueDetailsResponseWrapper: IssueDetailsResponseWrapper, onAccept: () -> Unit, onDecline: () -> Unit) { calls += "sizeWarning" }
        override fun openAccessibilityIssue(issueId: String) { calls += "accessibility $issueId" }
        override fun openArticleReader(issueId: String, newsItemToOpen: String?, isHtmlOnly: Boolean, showEPaperButton: Boolean, metaData: CallingSource?) { calls += "articleReader $issueId" }
        override fun openPdfReader(issueId: String, pageIdToOpen: String?, pagePositionToOpen: Int?) { calls += "pdfReader $issueId" }
        override fun showUpdatedIssueVersionDialog(onUpdateLocalIssue: () -> Unit, onOpenOutdatedLocalIssue: () -> Unit) { calls += "updatedVersion" }
        // This is the only action left unrecorded, so closing the bottom sheet never appears in
        // the expected lists.
        override fun closeIssueBottomSheet() {}
        override fun openAccessibilityAudioPlayer(issueId: String, newsItemId: String) { calls += "audio $issueId" }
        override fun showErrorMessage(error: DownloadResult) { calls += "error $error" }
        override fun showDeviceLimitDialog(onEnsureDeviceLimit: () -> Unit, onCancel: () -> Unit) { calls += "deviceLimit" }
        override fun showDeleteBookmarkDialog(deleteCount: Int, deleteClickedNewsItem: Boolean, onDelete: () -> Unit) { calls += "deleteBookmarks" }
        override fun openArticleTiles(issueId: String) { calls += "articleTiles $issueId" }
        override fun showReaderSwitchDialog(onOpenArticleTiles: (Boolean) -> Unit, onOpenPDFReader: (Boolean) -> Unit) { calls += "readerSwitch" }
        override fun showNotEnoughDownloadSpaceDialog() { calls += "notEnoughSpace" }
    }

    private val manager get() = component.get(IssueOpenManager::class.java)

    @Before
    fun setUp() = runBlocking {
        TestDevice.setUp()
        // Registration happens before every test, so each openIssue call runs with a device id
        // already in place.
        dataManager.registerDevice()
        // the app's database lives as long as the test run: start from an issue not stored yet
        listOf("1001", "1002").forEach { id -> repository.fetchFullIssue(id)?.let { repository.getIssueDao().delete(it) } }
    }

    @Test
    fun aFreeIssueIsDownloadedUnzippedParsedStoredAndOpenedThenOpensFromTheLocalCopy() = runBlocking {
        val events = Collections.synchronizedList(mutableListOf<IssueEvent>())
        // The collector runs on Dispatchers.IO, off runBlocking's thread, so it keeps gathering
        // events while the test thread waits; it is cancelled once FullyDownloaded has arrived.
        val collector = CoroutineScope(Dispatchers.IO).launch { IssueEventBus.events.collect { events += it } }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Here the dispatcher turns the manager's decision into a real activity start on the
        // Robolectric activity, which the test reads back through shadowOf.
        manager.openIssue("1002", IssueOpenMetaData(), IssueOpenDispatcher(activity, manager), null)
        var started: android.content.Intent? = null
        // The check stores the next started intent as a side effect, so once waitFor returns,
        // started holds the intent that satisfied it.
        TestDevice.waitFor(30) { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(PDFReaderActivity::class.java.name, started!!.component!!.className)
        assertEquals("1002", started!!.getStringExtra("BUNDLE_ISSUE_ID"))

        TestDevice.waitFor { IssueEvent.FullyDownloaded("1002") in events }
        collector.cancel()
        // The expected order is a LoaderEvent with eventType 5, then IsReadable for 1002, then
        // FullyDownloaded. indexOfFirst gives -1 for an absent event, which the range 0 until
        // readable rejects.
        val load = events.indexOfFirst { it is IssueEvent.LoaderEvent && it.eventType == 5 }
        val readable = events.indexOfFirst { it is IssueEvent.IsReadable && it.issue.id == "1002" }
        assertTrue("$events", load in 0 until readable && readable < events.indexOf(IssueEvent.FullyDownloaded("1002")))
        assertTrue(repository.isIssueReadable("1002") && repository.isIssueFullyDownloaded("1002"))
        val subIssue = repository.fetchFullIssue("1002")!!.subIssueList.single()
        assertEquals(2, subIssue.pageList.size)
        assertTrue(repository.getNewsItemsOfIssue("1002").isNotEmpty())
        // The first page's PDF must exist on disk under the issue directory, at the sub-issue's
        // directory joined with the page's pdf name.
        val files = component.get(FileUtil::class.java).issueDirectory("1002")
        assertTrue(File(files, "${subIssue.directory}/${subIssue.pageList[0].pdf}").exists())

        // the local copy opens without asking the server
        manager.openIssue("1002", IssueOpenMetaData(), opener, null)
        // calls is still empty here because the first open went through the dispatcher, not
        // opener, so the single entry comes from this second open.
        assertEquals(listOf("pdfReader 1002"), calls)
    }

    @Test
    fun anIssueTheDeviceMayNotReadGoesToTheAboHandler() = runBlocking {
        var refused: IssueResponse? = null
        // Passing a handler instead of null lets the manager hand back the IssueResponse of the
        // issue it refuses; the test keeps it to check its id.
        manager.openIssue("1001", IssueOpenMetaData(), opener) { issue, _, _ -> refused = issue }
        assertEquals("1001", refused?.issueId)
        assertFalse(repository.isIssueReadable("1001"))
    }

    @Test
    fun aSubscriptionOnTooManyDevicesAsksToLogOutAnother() = runBlocking {
        // Anna reads on two other devices already
        val http = OkHttpClient()
        // Posts JSON through a separate OkHttpClient, outside the app's stack, with an optional
        // X-Device-Id header, and returns the response body as text.
        fun post(path: String, body: String, device: String? = null) = http.newCall(Request.Builder().url(TestDevice.base + path)
            .apply { device?.let { header("X-Device-Id", it) } }.post(body.toRequestBody("application/json".toMediaType())).build()).execute().use { it.body!!.string() }
        // Two other devices register and open issue 1001 with the same credentials the app is then
        // given, so the app's own open finds the subscription already in use twice.
        repeat(2) {
            // The regex pulls the deviceId value out of the raw registration JSON, and that value
            // becomes the header of the issueDetails request.
            val device = Regex("\"deviceId\":\"([^\"]+)\"").find(post("/device/rest/registration/registerDevice", """{"deviceType":"ANDROID","udid":"other-$it","clientVersion":"8001"}"""))!!.groupValues[1]
            post("/device/rest/api/issue/1001/issueDetails", """{"aboCredentials":{"username":"anna@example.com","password":"lesen2025"}}""", device)
        }
        val prefs = component.get(AppPreferences::class.java)
        prefs.aboNumber = "anna@example.com"
        prefs.setAboPassword("lesen2025")

        manager.openIssue("1001", IssueOpenMetaData(), opener, null)
        assertEquals(listOf("deviceLimit"), calls)
    }

    @Test
    fun anIssueLargerThanTheFreeSpaceIsNotDownloaded() = runBlocking {
        val full = object : ContextWrapper(app) {
            // Only filesDir is replaced, by a File reporting 100 usable bytes, so a FileUtil built
            // on this wrapper sees a nearly full disk.
            override fun getFilesDir(): File = object : File(super.getFilesDir().path) { override fun getUsableSpace() = 100L }
        }
        // Rebinding FileUtil in the component before manager is fetched makes the manager use this
        // wrapper.
        component.bind(FileUtil::class.java) { FileUtil(full) }
        manager.openIssue("1002", IssueOpenMetaData(), opener, null)
        assertEquals(listOf("notEnoughSpace"), calls)
        // The space check is expected to stop the flow before anything is stored, so 1002 never
        // becomes readable.
        assertFalse(repository.isIssueReadable("1002"))
    }

    companion object {
        /**
         * This runs once before any test of the class, ahead of each setUp.
         */
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }
}

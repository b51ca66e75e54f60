package app.issueopen

import android.content.Context
import android.content.ContextWrapper
import app.assets.NetworkHelper
import app.download.AppGraph
import app.notification.NotificationUtil
import app.prefs.ClientSettingsStore
import app.ui.FileUtil
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.api.IssueResponse
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.Collections

/** What opening an issue decides, with the app's controller against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IssueOpenControllerTest {

    private val graph = AppGraph(RuntimeEnvironment.getApplication())
    private val calls = Collections.synchronizedList(mutableListOf<String>())

    /** The screen: records what the controller asks of it. */
    private val opener = object : IssueOpener {
        override fun showDownloadSizeWarningDialog(issueDetailsResponseWrapper: IssueDetailsResponseWrapper, onAccept: () -> Unit, onDecline: () -> Unit) { calls += "sizeWarning" }
        override fun openAccessibilityIssue(issueId: String) { calls += "accessibility $issueId" }
        override fun openArticleReader(issueId: String, newsItemToOpen: String?, isHtmlOnly: Boolean, showEPaperButton: Boolean, metaData: CallingSource?) { calls += "articleReader $issueId" }
        override fun openPdfReader(issueId: String, pageIdToOpen: String?, pagePositionToOpen: Int?) { calls += "pdfReader $issueId" }
        override fun showUpdatedIssueVersionDialog(onUpdateLocalIssue: () -> Unit, onOpenOutdatedLocalIssue: () -> Unit) { calls += "updatedVersion" }
        override fun closeIssueBottomSheet() {}
        override fun openAccessibilityAudioPlayer(issueId: String, newsItemId: String) { calls += "audio $issueId" }
        override fun showErrorMessage(error: DownloadResult) { calls += "error $error" }
        override fun showDeviceLimitDialog(onEnsureDeviceLimit: () -> Unit, onCancel: () -> Unit) { calls += "deviceLimit" }
        override fun showDeleteBookmarkDialog(deleteCount: Int, deleteClickedNewsItem: Boolean, onDelete: () -> Unit) { calls += "deleteBookmarks" }
        override fun openArticleTiles(issueId: String) { calls += "articleTiles $issueId" }
        override fun showReaderSwitchDialog(onOpenArticleTiles: (Boolean) -> Unit, onOpenPDFReader: (Boolean) -> Unit) { calls += "readerSwitch" }
        override fun showNotEnoughDownloadSpaceDialog() { calls += "notEnoughSpace" }
    }

    /** Built as AppModule2.provideReaderPresenter builds it; [context] gives the storage. */
    private fun controller(context: Context = graph.context) = with(graph) {
        IssueOpenController(
            this.context, IssueOpenDownloader(dataManager, statsManager, issueLoader), dataManager, assets, prefs, ClientSettingsStore(this.context),
            FileUtil(context), loginHelper, bookmarkSync, NetworkHelper(this.context, assets), statsManager, AccessibilityHelper(this.context), NotificationUtil()
        )
    }

    @After
    fun close() = graph.close()

    private suspend fun until(what: String) = graph.waitFor { what in calls }

    @Test
    fun aFreeIssueIsDownloadedAndOpenedThenOpensFromTheLocalCopy() = runBlocking {
        graph.issueLoader.start()
        graph.dataManager.registerDevice()
        val controller = controller()
        controller.openIssue("1002", IssueOpenMetaData(), opener, null)
        until("pdfReader 1002")
        assertTrue(graph.repository.isIssueReadable("1002"))

        graph.server.stop()
        calls.clear()
        controller.openIssue("1002", IssueOpenMetaData(), opener, null)
        assertEquals(listOf("pdfReader 1002"), calls)
    }

    @Test
    fun anIssueTheDeviceMayNotReadGoesToTheAboHandler() = runBlocking {
        graph.dataManager.registerDevice()
        var refused: IssueResponse? = null
        controller().openIssue("1001", IssueOpenMetaData(), opener) { issue, _, _ -> refused = issue }
        assertEquals("1001", refused?.issueId)
        assertFalse(graph.repository.isIssueReadable("1001"))
    }

    @Test
    fun aSubscriptionOnTooManyDevicesAsksToLogOutAnother() = runBlocking {
        // Anna reads on two other devices already
        val http = OkHttpClient()
        fun post(path: String, body: String, device: String? = null) = http.newCall(Request.Builder().url(graph.base + path)
            .apply { device?.let { header("X-Device-Id", it) } }.post(body.toRequestBody("application/json".toMediaType())).build()).execute().use { it.body!!.string() }
        repeat(2) {
            val device = Regex("\"deviceId\":\"([^\"]+)\"").find(post("/device/rest/registration/registerDevice", """{"deviceType":"ANDROID","udid":"other-$it","clientVersion":"8001"}"""))!!.groupValues[1]
            post("/device/rest/api/issue/1001/issueDetails", """{"aboCredentials":{"username":"anna@example.com","password":"lesen2025"}}""", device)
        }
        graph.dataManager.registerDevice()
        graph.prefs.aboNumber = "anna@example.com"
        graph.prefs.setAboPassword("lesen2025")

        controller().openIssue("1001", IssueOpenMetaData(), opener, null)
        assertEquals(listOf("deviceLimit"), calls)
    }

    @Test
    fun anIssueLargerThanTheFreeSpaceIsNotDownloaded() = runBlocking {
        graph.dataManager.registerDevice()
        val full = object : ContextWrapper(graph.context) {
            override fun getFilesDir(): File = object : File(super.getFilesDir().path) { override fun getUsableSpace() = 100L }
        }
        controller(full).openIssue("1002", IssueOpenMetaData(), opener, null)
        assertEquals(listOf("notEnoughSpace"), calls)
        assertFalse(graph.repository.isIssueReadable("1002"))
    }
}

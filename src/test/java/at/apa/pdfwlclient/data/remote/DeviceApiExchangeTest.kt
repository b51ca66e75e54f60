package at.apa.pdfwlclient.data.remote

import app.model.PodcastParser
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.BookmarkItem
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.data.model.api.BookmarkListChangeTimeResponse
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.model.api.RegisterDeviceResponse
import backend.BackendServer
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory
import java.io.File
import java.time.LocalDate
import java.util.zip.ZipInputStream

/**
 * The exchanges the app has with the publisher's device API, run against the stand-in in
 * stubs/backend with the app's own request and response types. Plain HTTP until ApiService and
 * its Retrofit client are in the build.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class DeviceApiExchangeTest {

    private val server = BackendServer(File("stubs/backend/data"))
    private var base = ""
    private val http = OkHttpClient()
    private val json = Json { ignoreUnknownKeys = true }

    @Before
    fun start() { base = "http://127.0.0.1:${server.start(0)}" }

    @After
    fun stop() = server.stop()

    private fun call(method: String, path: String, body: String? = null, deviceId: String? = null): Pair<Int, String> {
        val request = Request.Builder().url(base + path)
            .method(method, body?.toRequestBody("application/json".toMediaType()))
            .apply { deviceId?.let { header("X-Device-Id", it) } }.build()
        return http.newCall(request).execute().use { it.code to it.body!!.string() }
    }

    private fun register(udid: String): String {
        val (_, body) = call("POST", "/device/rest/registration/registerDevice",
            json.encodeToString(RegisterDeviceRequest("ANDROID", udid, "8001")))
        return json.decodeFromString<RegisterDeviceResponse>(body).deviceId!!
    }

    private fun issueDetails(issueId: String, deviceId: String, credentials: AboCredentials?): IssueDetailsResponseWrapper =
        json.decodeFromString(call("POST", "/device/rest/api/issue/$issueId/issueDetails",
            json.encodeToString(IssueDetailsRequestWrapper(credentials)), deviceId).second)

    @Test
    fun registeredDeviceExistsAfterwards() {
        assertEquals(401, call("GET", "/device/rest/api/device").first)
        val deviceId = register("udid-1")

        val (status, device) = call("GET", "/device/rest/api/device", deviceId = deviceId)
        assertEquals(200, status)
        assertEquals(deviceId, json.decodeFromString<Device>(device).id)
        assertEquals(deviceId, register("udid-1"))
    }

    @Test
    fun issueIsAuthorizedOnlyForSubscriberOrFreeIssue() {
        val deviceId = register("udid-2")

        assertFalse(issueDetails("1001", deviceId, null).isAuthorized)
        val wrong = issueDetails("1001", deviceId, AboCredentials(password = "falsch", username = "anna@example.com"))
        assertFalse(wrong.isAuthorized)
        assertEquals("AUTH_ERROR", wrong.aboResultCode)
        val subscriber = issueDetails("1001", deviceId, AboCredentials(password = "lesen2025", username = "anna@example.com"))
        assertTrue(subscriber.isAuthorized)
        assertEquals(LocalDate.of(2025, 3, 3), subscriber.issue.issueDate)
        assertEquals(listOf("1005"), subscriber.issue.subIssues!!.map { it.issueId })
        assertEquals(1, subscriber.downloadUrls!!.size)
        assertTrue(issueDetails("1002", deviceId, null).isAuthorized)
    }

    /** Until IssueXmlParser is in the build, the zip is checked against the format it reads: every file issue.xml names is there. */
    @Test
    fun downloadedIssueZipHoldsWhatIssueXmlNames() {
        val deviceId = register("udid-3")
        val details = issueDetails("1001", deviceId, AboCredentials(password = "lesen2025", username = "anna@example.com"))
        val url = details.downloadUrls!![0]
        assertEquals(403, call("GET", url.removePrefix(base).substringBefore("?")).first)

        val files = HashMap<String, ByteArray>()
        http.newCall(Request.Builder().url(url).build()).execute().use { response ->
            ZipInputStream(response.body!!.byteStream()).use { zip -> generateSequence { zip.nextEntry }.forEach { files[it.name] = zip.readBytes() } }
        }
        val parser = XmlPullParserFactory.newInstance().newPullParser().apply { setInput(files["${details.issue.issueDirectory}/issue.xml"]!!.inputStream(), null) }
        val named = ArrayList<String>()
        var directory = ""
        while (parser.next() != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType != XmlPullParser.START_TAG) continue
            fun attr(name: String) = parser.getAttributeValue(null, name)
            when (parser.name) {
                "ISSUE" -> directory = attr("directory").also { named += "$it/articleTiles_${attr("id")}.xml" }
                "PAGE" -> named += listOf("pageXml", "pdf", "thumbnail").map { "$directory/${attr(it)}" }
                "SECTION" -> named += "$directory/${attr("sectionXml")}"
            }
        }
        assertEquals(listOf("SDN_20250303/articleTiles_1001.xml", "SDN_20250303/page_1.xml"), named.take(2))
        named.forEach { assertTrue(it, files.containsKey(it)) }
        assertTrue(String(files["SDN_20250303/page_1.pdf"]!!, Charsets.ISO_8859_1).startsWith("%PDF-1.4"))
    }

    @Test
    fun voucherIsConsumedOnceThenRefused() {
        val deviceId = register("udid-4")

        assertEquals(200, call("POST", "/device/rest/api/voucher/WOCHE-GRATIS/consume", "", deviceId = deviceId).first)
        assertEquals(422, call("POST", "/device/rest/api/voucher/WOCHE-GRATIS/consume", "", deviceId = register("udid-5")).first)
        assertTrue(issueDetails("1001", deviceId, null).isAuthorized)
    }

    @Test
    fun bookmarkListPutIsReturnedToTheNextDevice() {
        val register = """{"aboNumber":"4711"}"""
        val list = json.decodeFromString<BookmarkList>(call("POST", "/device/rest/api/bookmarkList", register, register("udid-6")).second)
        val put = list.copy(bookmarkItems = listOf(BookmarkItem(id = null, newsItemId = 1001001, issueId = 1001)))

        val synced = json.decodeFromString<BookmarkList>(call("PUT", "/device/rest/api/bookmarkList", json.encodeToString(put), register("udid-6")).second)

        val again = json.decodeFromString<BookmarkList>(call("POST", "/device/rest/api/bookmarkList", register, register("udid-7")).second)
        assertEquals(listOf(1001001), again.bookmarkItems!!.map { it.newsItemId })
        val changeTime = json.decodeFromString<BookmarkListChangeTimeResponse>(call("GET", "/device/rest/api/bookmarkList/${list.id}/changeTime").second)
        assertEquals(synced.changeTime, changeTime.changeTime)
    }

    @Test
    fun podcastFeedReadsWithTheAppsParser() {
        val podcasts = PodcastParser().parse(call("GET", "/feeds/podcast.rss").second)

        assertEquals(listOf("Folge 1: Die Woche", "Folge 2: Sport"), podcasts.map { it.title })
        assertEquals(200, call("GET", podcasts[0].image.removePrefix(base)).first)
    }
}

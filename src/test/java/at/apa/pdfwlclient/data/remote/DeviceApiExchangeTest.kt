/*
 * Runs the app's Retrofit API against a local backend server started fresh for each test. The
 * process uses a plain Application, so none of the app's start-up runs. @Before starts the server,
 * sets BASE_URL and builds ApiService through the app's RetrofitHelper; @After stops it and clears
 * the property. register obtains a device id and backend token and stores the token in the
 * AppPreferences the client was built with, so later calls speak as that device until the next
 * register. status turns HTTP errors into codes, and get fetches URLs outside the app's client.
 */
package at.apa.pdfwlclient.data.remote

import android.app.Application
import app.model.PodcastParser
import app.network.RetrofitHelper
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest
import at.apa.pdfwlclient.data.model.api.BookmarkItem
import at.apa.pdfwlclient.data.model.api.BookmarkListRegisterRequest
import at.apa.pdfwlclient.data.model.api.IssueDetailsRequestWrapper
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import retrofit2.HttpException
import java.io.File
import java.time.LocalDate

/**
 * The exchanges the app has with the publisher's device API, through its own Retrofit client
 * (RetrofitHelper, HeaderInterceptor, ApiService) against the stand-in in stubs/backend.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DeviceApiExchangeTest {

    /**
     * JUnit makes a new instance per test, so each test gets its own server over the same data.
     */
    private val server = BackendServer(File("stubs/backend/data"))
    private var base = ""
    private lateinit var prefs: AppPreferences
    private lateinit var api: ApiService
    /**
     * Credentials the server's data accepts; a copy with another password gives wrong ones.
     */
    private val anna = AboCredentials(password = "lesen2025", username = "anna@example.com")

    @Before
    fun start() {
        base = "http://127.0.0.1:${server.start(0)}"
        // Set before the client is built, since it takes its base URL from this property.
        System.setProperty("BASE_URL", base)
        val context = RuntimeEnvironment.getApplication()
        prefs = AppPreferences(context)
        api = RetrofitHelper().createRetrofit(context, prefs, AssetSettings(context)).create(ApiService::class.java)
    }

    @After
    fun stop() {
        server.stop()
        // Cleared so later test classes do not inherit this test's URL.
        System.clearProperty("BASE_URL")
    }

    /** Registers a device and makes it the one the app's requests name (its backend token). */
    private suspend fun register(udid: String): String {
        val deviceId = api.registerDevice(RegisterDeviceRequest("ANDROID", udid, "8001")).deviceId!!
        // The new token replaces the previous one, switching the device that later calls speak
        // for.
        prefs.setBackendAuthToken(api.getAuthToken(AuthTokenRequest("key", "secret", deviceId)).authToken!!)
        return deviceId
    }

    /**
     * 200 when the block completes, the HTTP code from an HttpException otherwise; any other
     * exception still fails the test.
     */
    private fun status(block: suspend () -> Unit) = try { runBlocking { block() }; 200 } catch (e: HttpException) { e.code() }

    /**
     * A plain client, without the app's headers.
     */
    private fun get(url: String): Response = OkHttpClient().newCall(Request.Builder().url(url).build()).execute()

    @Test
    fun issueIsAuthorizedOnlyForSubscriberOrFreeIssue() = runBlocking {
        register("udid-2")

        // Without credentials, issue 1001 is not authorized.
        assertFalse(api.getIssueDetails("1001", IssueDetailsRequestWrapper()).isAuthorized)
        val wrong = api.getIssueDetails("1001", IssueDetailsRequestWrapper(anna.copy(password = "falsch")))
        assertFalse(wrong.isAuthorized)
        assertEquals("AUTH_ERROR", wrong.aboResultCode)
        val subscriber = api.getIssueDetails("1001", IssueDetailsRequestWrapper(anna))
        assertTrue(subscriber.isAuthorized)
        assertEquals(LocalDate.of(2025, 3, 3), subscriber.issue.issueDate)
        assertEquals(listOf("1005"), subscriber.issue.subIssues!!.map { it.issueId })
        assertEquals(1, subscriber.downloadUrls!!.size)
        // Issue 1002 is authorized without credentials, as a free issue.
        assertTrue(api.getIssueDetails("1002", IssueDetailsRequestWrapper()).isAuthorized)
    }

    @Test
    fun voucherIsConsumedOnceThenRefused() = runBlocking {
        register("udid-4")
        assertEquals("WOCHE-GRATIS", api.consumeVoucher("WOCHE-GRATIS").code)
        // The consumed voucher authorizes 1001 for this device without credentials.
        assertTrue(api.getIssueDetails("1001", IssueDetailsRequestWrapper()).isAuthorized)
        assertEquals(listOf("WOCHE-GRATIS"), api.getAllVouchersForDevice(true).map { it.code })

        register("udid-5")
        // A second device is refused with 403 for a voucher already used.
        assertEquals(403, status { api.consumeVoucher("WOCHE-GRATIS") })
    }

    @Test
    fun bookmarkListPutIsReturnedToTheNextDevice() = runBlocking {
        register("udid-6")
        val list = api.registerDeviceForBookmarkList(BookmarkListRegisterRequest("4711"))
        // A new bookmark is sent with a null id.
        val synced = api.syncBookmarkList(list.copy(bookmarkItems = listOf(BookmarkItem(id = null, newsItemId = 1001001, issueId = 1001))))

        register("udid-7")
        // Another device registering the same list gets the bookmark back.
        val again = api.registerDeviceForBookmarkList(BookmarkListRegisterRequest("4711"))
        assertEquals(listOf(1001001), again.bookmarkItems!!.map { it.newsItemId })
        // The server reports the change time that the sync response carried.
        assertEquals(synced.changeTime, api.getBookmarkListChangeTime(list.id!!).changeTime)
    }

    @Test
    fun podcastFeedReadsWithTheAppsParser() {
        val podcasts = PodcastParser().parse(get("$base/feeds/podcast.rss").use { it.body!!.string() })

        assertEquals(listOf("Folge 1: Die Woche", "Folge 2: Sport"), podcasts.map { it.title })
        // The first episode's image URL is served.
        assertEquals(200, get(podcasts[0].image).use { it.code })
    }
}

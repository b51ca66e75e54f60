package app.network

import app.prefs.AppPreferences
import app.prefs.AssetSettings
import at.apa.pdfwlclient.data.model.api.AuthTokenRequest
import at.apa.pdfwlclient.data.model.api.RegisterDeviceRequest
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.RetrofitException
import backend.BackendServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * The app's device API client (RetrofitHelper + ApiService) against the backend stand-in, with the
 * BASE_URL setting pointed at it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ApiClientTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = BackendServer(File("stubs/backend/data"))
    private val port = server.start(0)
    private val preferences = AppPreferences(context)

    private fun api(): ApiService {
        System.setProperty("BASE_URL", "http://127.0.0.1:$port")
        return RetrofitHelper().createRetrofit(context, preferences, AssetSettings(context)).create(ApiService::class.java)
    }

    @After
    fun stop() {
        server.stop()
        System.clearProperty("BASE_URL")
    }

    @Test
    fun aRegisteredDeviceIsKnownByItsToken() = runBlocking {
        val api = api()
        val assets = AssetSettings(context)
        val deviceId = api.registerDevice(RegisterDeviceRequest("ANDROID", "udid-client", "8001")).deviceId!!
        val token = api.getAuthToken(AuthTokenRequest(assets.getAppKey(), assets.getSecondaryToken(), deviceId))
        preferences.setBackendAuthToken(token.authToken!!)

        assertEquals(deviceId, api.getDevice().id)
        assertTrue(api.getRegions().isNotEmpty())
    }

    @Test
    fun failedCallsBecomeRetrofitExceptionsOfTheirKind() = runBlocking {
        val api = api()
        try {
            api.getDevice()
            fail("a device without token is refused")
        } catch (e: Exception) {
            val failure = RetrofitException.from(e) as RetrofitException
            assertEquals(RetrofitException.Kind.HTTP, failure.kind)
            assertEquals(401, failure.response?.code())
            assertEquals("unauthorized", failure.apiError?.error)
        }

        server.stop()
        try {
            api.getRegions()
            fail("nothing answers")
        } catch (e: Exception) {
            assertEquals(RetrofitException.Kind.NETWORK, (RetrofitException.from(e) as RetrofitException).kind)
        }
    }
}

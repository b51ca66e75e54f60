/*
 * Runs the DataManager that the app component provides through device registration, a region fetch
 * and two failing calls. Each test checks both the RemoteResult that comes back and what the call
 * leaves in AppPreferences and the local repository. backend() runs once before the class, and
 * setUp runs before each test.
 */
package app.data

import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app's DataManager (as its component builds it) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    private val component = APAWlApp.appComponent(RuntimeEnvironment.getApplication())
    /**
     * This is a getter rather than a stored value, so each use asks the component again.
     */
    private val dataManager get() = component.get(DataManager::class.java)
    private val preferences get() = component.get(AppPreferences::class.java)

    @Before
    fun setUp() = TestDevice.setUp()

    @Test
    fun theRegisteredDeviceGetsTheServersRegions() = runBlocking {
        val registered = dataManager.registerDevice() as RemoteResult.Success
        assertEquals(registered.data.deviceId, preferences.deviceId)

        val regions = dataManager.fetchRegions() as RemoteResult.Success
        assertEquals(regions.data.map { it.shortCut }.toSet(),
            dataManager.localDataRepository.getAllRegionGroupsWithRegions().flatMap { it.regions }.map { it.shortCut }.toSet())
        assertTrue(preferences.getBackendAuthToken().isNotEmpty())
    }

    @Test
    fun failedCallsComeBackAsFailuresOfTheirKind() = runBlocking {
        // This call comes before registerDevice, so the failure is expected to carry an API error
        // body whose error is "unauthorized".
        val unknown = dataManager.fetchDevice() as RemoteResult.Failure
        assertEquals("unauthorized", (unknown.exception as RetrofitException).apiError?.error)

        // Registering first keeps the 404 below apart from the unauthorized failure above, so the
        // status comes from the unknown issue id.
        dataManager.registerDevice()
        val missing = dataManager.getIssueById("no-such-issue") as RemoteResult.Failure
        assertEquals(RetrofitException.Kind.HTTP, (missing.exception as RetrofitException).kind)
        assertEquals(404, (missing.exception as RetrofitException).response?.code())
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }
}

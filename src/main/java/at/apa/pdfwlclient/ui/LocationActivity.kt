package at.apa.pdfwlclient.ui

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.events.DashboardEventBus
import app.events.DashboardEvent
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import javax.inject.Inject

/**
 * A screen that may use the device location: where the app's settings enable it, the permission
 * is asked for at the start, and once granted the web widgets that need the location reload.
 */
abstract class LocationActivity : BaseActivity() {

    @Inject
    lateinit var assetsHelper: AssetSettings

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var loginHelper: LoginHelper

    private val locationPermissionRequest = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { result ->
        if (result.values.any { it }) DashboardEventBus.sendEvent(DashboardEvent.WebViewWidget(withLocation = true))
    }

    /**
     * Asks for the location permission when the settings enable it and it is not granted yet.
     */
    fun checkLocationAndStart() {
        if (assetsHelper.isLocationPermissionEnabled() &&
            ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        ) {
            locationPermissionRequest.launch(arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION))
        }
    }
}

/*
 * Checks the emergency status service when a server call fails, at most once per interval, and
 * publishes whether maintenance is on; the URL from the answer is kept in the preferences and read
 * back to decide whether maintenance is active.
 */
package app.data

import app.events.MaintenanceStateHolder
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import at.apa.pdfwlclient.data.model.api.MesStatusRequest
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import logging.Logger

/**
 * Asks the emergency status service (its URL comes with the application settings) whether the
 * publisher has switched the app into maintenance. While it is on, the page to show stays in
 * [AppPreferences.maintenanceEmergencyUrl]; an empty URL means no maintenance. Each answer goes to the
 * screens through [MaintenanceStateHolder].
 */
class MaintenanceManager(
    private val preferencesHelper: AppPreferences,
    private val maintenanceApiService: MaintenanceApiService,
    private val databaseHelper: LocalDataRepository,
    private val assetsHelper: AssetSettings,
) {
    companion object {
        /** A new check goes out at most once a minute; the splash resets the timestamp. */
        private const val CHECK_INTERVAL_MILLIS = 60_000L
    }

    suspend fun checkMaintenance() {
        val url = databaseHelper.getApplicationSettings()?.emergencyStatusUrl
        val now = System.currentTimeMillis()
        // The check is skipped when the settings have no status URL or the last check is under a
        // minute old; for example, a last check at 100000 ms and now at 130000 ms gives 30000,
        // which is below 60000.
        if (url.isNullOrEmpty() || now - preferencesHelper.lastMaintenanceCheckTimestamp < CHECK_INTERVAL_MILLIS) {
            return
        }
        // Stored before the request, so a failed or thrown check also waits out the interval.
        preferencesHelper.lastMaintenanceCheckTimestamp = now
        try {
            val request = MesStatusRequest(assetsHelper.getUserAgent(), preferencesHelper.deviceId)
            val status = maintenanceApiService.getMesStatus(request, url)
            val wasActive = preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()
            preferencesHelper.maintenanceEmergencyUrl = if (status.active) status.url.orEmpty() else ""
            // the screens hear of it at once: a maintenance that began, or one that is over (their layouts refresh)
            val active = preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()
            // The third value is true only when maintenance was on before this answer and is off
            // now.
            MaintenanceStateHolder.setState(MaintenanceStateHolder.MaintenanceState(active, preferencesHelper.maintenanceEmergencyUrl, wasActive && !active))
        } catch (e: Exception) {
            Logger.w(e, "Maintenance -> status check failed: ${e.message}")
        }
    }
}

/*
 * Persists a ClientSettings object as a JSON string under the key client_settings in a private
 * SharedPreferences file named after the package, and keeps a decoded copy in memory. The
 * constructor decodes it once, and getSettings returns that cached copy without touching storage.
 * saveSettings encodes and writes, then decodes the stored string again to replace the cache.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import at.apa.pdfwlclient.data.model.api.ClientSettings
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import logging.Logger

class ClientSettingsStore(context: Context) {
    companion object

    private val preferences: SharedPreferences
    private var settings: ClientSettings

    init {
        preferences = context.getSharedPreferences(context.packageName + "_client_settings", Context.MODE_PRIVATE)
        settings = loadSettings()
    }

    /**
     * Falls back to a default-constructed ClientSettings both when nothing is stored yet and when
     * the stored JSON cannot be decoded; an undecodable string remains in preferences.
     */
    private fun loadSettings(): ClientSettings {
        Logger.debug("ClientSettingsHelper -> reading client app settings")
        val settingsString = preferences.getString("client_settings", null)

        if (settingsString != null) {
            try {
                return Json.decodeFromString<ClientSettings>(settingsString)
            } catch (e: Exception) {
                Logger.e(e, "ClientSettingsHelper -> error parsing client settings object: ${e.message}")
            }
        }else{
            Logger.warn("ClientSettingsHelper -> client settings string doesn't exist yet")
        }
        return ClientSettings()
    }

    fun getSettings() = settings

    fun saveSettings(clientSettings: ClientSettings) {
        val settingsString = Json.encodeToString(clientSettings)
        // apply() writes to disk in the background but updates the in-memory preferences at once,
        // so the loadSettings call right after already reads the new string.
        preferences.edit().putString("client_settings", settingsString).apply()
        settings = loadSettings()
    }
}

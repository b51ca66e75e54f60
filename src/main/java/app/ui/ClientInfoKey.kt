/*
 * Maps each client-information field to its key string and selects, from a string-array resource,
 * either all fields or only the listed ones.
 */
package app.ui

import android.content.Context

enum class ClientInfoKey(val key: String) {
    CLIENT_VERSION("clientVersion"),
    DEVICE_ID("udid"),
    ABO_NUMBER("aboNo"),
    DEVICE_TYPE("deviceType"),
    OS_TYPE("os"),
    DEVICE_LOCALE("deviceLocale"),
    FREE_DAYS_EXPIRE_TIME("freedaysExpiredTime"),
    REGION("region"),
    TOKEN_SSO("tokenSSO"),
    LOGGED_IN("loggedIn");

    companion object {
        private val allKeys = entries

        fun getAllKeys(): List<ClientInfoKey> {
            return allKeys
        }

        fun loadKeysFromResources(context: Context, resId: Int): List<ClientInfoKey> {
            val keys = context.resources.getStringArray(resId)
            return when {
                keys.isEmpty() -> emptyList()
                // Only the last array entry is checked for ALL. Otherwise the result follows enum
                // order, so ["os", "udid"] gives DEVICE_ID then OS_TYPE.
                keys.last() == "ALL" -> getAllKeys()
                else -> allKeys.filter { keys.contains(it.key) }
            }
        }
    }
}

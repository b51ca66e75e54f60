/*
 * Rewrites each request before it goes out, so both headers are read fresh at call time. header()
 * replaces any User-Agent the request already had instead of adding a second one.
 */
package app.network

import app.prefs.AppPreferences
import app.prefs.AssetSettings
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the app's headers to every device API request: the user agent from the assets and, once
 * the device holds a backend token, "Authorization: Bearer <token>", by which the server knows the
 * device.
 */
class HeaderInterceptor(
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetSettings,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header("User-Agent", assetsHelper.getUserAgent())
        // The token is read per request, so a token stored later applies to the next call. An
        // empty token sends no Authorization header.
        val token = preferencesHelper.getBackendAuthToken()
        if (token.isNotEmpty()) {
            builder.header("Authorization", "Bearer $token")
        }
        return chain.proceed(builder.build())
    }
}

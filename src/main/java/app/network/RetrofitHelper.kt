/*
 * Assembles an OkHttpClient step by step and hands it to Retrofit. The builder stays open so the
 * debug logger can be appended after the header interceptor.
 */
package app.network

import android.content.Context
import android.content.pm.ApplicationInfo
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

class RetrofitHelper {

    /**
     * The device API client: base URL from [AssetSettings.baseUrl], the app's headers on every
     * request (HeaderInterceptor), JSON through kotlinx serialization and a 10 MiB disk cache.
     */
    fun createRetrofit(context: Context, preferencesHelper: AppPreferences, assetsHelper: AssetSettings): Retrofit {
        // Reads and writes may idle for 30 seconds and connecting for 10. The cache lives in
        // context.cacheDir, which the system may clear.
        val okHttpClientBuilder = OkHttpClient()
            .newBuilder()
            .readTimeout(30, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .cache(Cache(context.cacheDir, 10 * 1024 * 1024))
            .addInterceptor(HeaderInterceptor(preferencesHelper, assetsHelper))

        // HttpLoggingInterceptor (logs on debug builds only)
        val isDebug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // FLAG_DEBUGGABLE comes from the installed app, so release builds add no logger at all.
        // BODY logs full request and response bodies.
        if (isDebug) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            // The logger is added after HeaderInterceptor, so it sees the bearer token;
            // redactHeader hides that value in the log.
            logging.redactHeader("Authorization")
            okHttpClientBuilder.addInterceptor(logging)
        }

        val jsonSerializationAndDeserialization: Json = Json(builderAction = ::configureJson)
        val contentType = "application/json".toMediaType()
        // Retrofit rejects a base URL whose path does not end in a slash, so AssetSettings.baseUrl
        // must end in one.
        return Retrofit.Builder()
            .client(okHttpClientBuilder.build())
            .baseUrl(assetsHelper.baseUrl)
            .addConverterFactory(jsonSerializationAndDeserialization.asConverterFactory(contentType))
            .build()
    }

    /**
     * With ignoreUnknownKeys, extra server fields are skipped instead of failing decoding.
     */
    private fun configureJson(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
    }
}

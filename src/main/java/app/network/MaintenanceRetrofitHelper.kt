/*
 * Builds a Retrofit instance for emergency-status calls on an OkHttp client with a 3-second
 * connect and write timeout, a 10-second read timeout and one disk cache shared by the whole
 * process. Every request gets a Basic Authorization header built from the application settings.
 * Debuggable builds also log full bodies with that header redacted. The base URL is a placeholder,
 * so a request reaches a real host only when its URL is absolute.
 */
package app.network

import android.content.Context
import android.content.pm.ApplicationInfo
import android.util.Base64
import app.data.LocalDataRepository
import at.apa.pdfwlclient.APAWlApp
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class MaintenanceRetrofitHelper() {

    suspend fun createMaintenanceRetrofit(
        context: Context, localDataRepository: LocalDataRepository
    ): Retrofit {
        // OkHttpClient
        val okHttpClientBuilder = OkHttpClient()
            .newBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS)
            .cache(maintenanceCache(context))

        // BasicAuth with the emergency status credentials from the application settings
        val username = localDataRepository.getApplicationSettings()?.emergencyStatusUsername
        // The settings are read twice; a null setting or field turns into the text "null" in the
        // credentials string, e.g. "null:null".
        val password = localDataRepository.getApplicationSettings()?.emergencyStatusPassword
        val credentials = "$username:$password"
        // The credentials are captured once when the client is built, so changed settings take
        // effect only in a newly created Retrofit.
        okHttpClientBuilder.addInterceptor { chain: Interceptor.Chain -> basicAuthIntercept(credentials, chain) }

        // HttpLoggingInterceptor (logs on debug builds only)
        val isDebug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        if (isDebug) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            // The logger is added after the auth interceptor, so it sees the request with the
            // header already set; without redaction, BODY level would print the credentials.
            logging.redactHeader("Authorization")
            okHttpClientBuilder.addInterceptor(logging)
            APAWlApp.from(context).configureDebugClient(okHttpClientBuilder, "MaintenanceRetrofitHelper")
        }
        val okHttpClient = okHttpClientBuilder.build()

        // Retrofit (JSON used for a Kotlin data object usages)
        val jsonSerializationAndDeserialization: Json = Json(builderAction = ::configureJson)
        val contentType = "application/json".toMediaType()
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl("http://localhost/") // dummy baseUrl
            .addConverterFactory(jsonSerializationAndDeserialization.asConverterFactory(contentType))
            .build()
    }

    private fun basicAuthIntercept(
        credentials: String, chain: Interceptor.Chain
    ): Response {
        val request = chain.request()
        val encodedBytes = credentials.toByteArray()
        // NO_WRAP keeps the Base64 output on one line, because a newline would break the header
        // value; for example, "a:b" becomes "YTpi".
        val encodedString = Base64.encodeToString(encodedBytes, Base64.NO_WRAP)
        val headerValue = "Basic $encodedString"
        // header() replaces any Authorization value the request already had.
        val newRequest = request.newBuilder()
            .header("Authorization", headerValue)
            .build()
        return chain.proceed(newRequest)
    }

    private fun configureJson(json: JsonBuilder) {
        // Fields the model classes do not declare are skipped instead of making decoding fail.
        json.ignoreUnknownKeys = true
    }

    companion object {
        @Volatile
        private var sharedCache: Cache? = null

        private fun maintenanceCache(context: Context): Cache =
            sharedCache ?: synchronized(this) {
                sharedCache ?: Cache(File(context.cacheDir, "maintenance_http_cache"), 10 * 1024 * 1024)
                    .also { sharedCache = it }
            }
    }

}

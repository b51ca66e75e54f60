/*
 * Builds a Retrofit instance for OAuth2 token calls on an OkHttp client with 10-second timeouts
 * and a 10 MiB disk cache in its own directory. It sets no auth header. Debuggable builds log full
 * bodies without redacting any header. The base URL is a placeholder, so only absolute request
 * URLs reach a real host.
 */
package app.network

import android.content.Context
import android.content.pm.ApplicationInfo
import at.apa.pdfwlclient.APAWlApp
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.Cache
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.io.File
import java.util.concurrent.TimeUnit

class OAuth2TokenRetrofitHelper {

    /**
     * Each call creates a new Cache object on the same oauth2_token_http_cache directory.
     */
    fun createOAuth2TokenRetrofit(context: Context): Retrofit {
        // OkHttpClient
        val okHttpClientBuilder = OkHttpClient()
            .newBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .cache(Cache(File(context.cacheDir, "oauth2_token_http_cache"), 10 * 1024 * 1024))

        // HttpLoggingInterceptor (logs on debug builds only)
        val isDebug = (context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
        // The debuggable flag comes from the installed application's info, so release builds skip
        // both the logging and the debug setup.
        if (isDebug) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            okHttpClientBuilder.addInterceptor(logging)
            // This runs on the builder before build(), so whatever it adds becomes part of the
            // client.
            APAWlApp.from(context).configureDebugClient(okHttpClientBuilder, "OAuth2TokenApiRetrofitHelper")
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

    private fun configureJson(json: JsonBuilder) {
        // Fields the model classes do not declare are skipped instead of making decoding fail.
        json.ignoreUnknownKeys = true
    }
}

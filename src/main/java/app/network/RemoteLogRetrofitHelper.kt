/*
 * Builds a separate Retrofit client for the remote device log. Its own OkHttpClient puts Basic
 * authentication on every request. Unlike the device API client, it adds no app user agent, bearer
 * token or cache.
 */
package app.network

import android.content.Context
import android.util.Base64
import app.data.LocalDataRepository
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory
import java.util.concurrent.TimeUnit

class RemoteLogRetrofitHelper {

    /**
     * The remote log client: base URL and basic-auth credentials from the stored application
     * settings (deviceLogUrl, deviceLogUsername, deviceLogPassword), read once when it is built.
     * Without settings the base URL is the dummy host and nothing reaches a real server.
     */
    suspend fun createRemoteLogRetrofit(context: Context, localDataRepository: LocalDataRepository): Retrofit {
        val settings = localDataRepository.getApplicationSettings()
        // The credentials are "username:password", Base64-encoded without line breaks and computed
        // once, so changed settings take effect only in a newly built client.
        val credentials = "${settings?.deviceLogUsername}:${settings?.deviceLogPassword}"
        val headerValue = "Basic " + Base64.encodeToString(credentials.toByteArray(), Base64.NO_WRAP)
        // Read, connect and write each time out after ten seconds. The interceptor replaces any
        // Authorization header a request brings.
        val okHttpClient = OkHttpClient()
            .newBuilder()
            .readTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .addInterceptor { chain -> chain.proceed(chain.request().newBuilder().header("Authorization", headerValue).build()) }
            .build()

        // The log path is relative ("log"), so the base URL keeps its path and must end in a slash.
        val baseUrl = settings?.deviceLogUrl?.takeIf { it.isNotEmpty() }?.let { if (it.endsWith("/")) it else "$it/" }
            ?: "http://localhost/"
        // ignoreUnknownKeys lets log responses carry fields the models do not declare without
        // failing to parse.
        val jsonSerializationAndDeserialization: Json = Json(builderAction = ::configureJson)
        return Retrofit.Builder()
            .client(okHttpClient)
            .baseUrl(baseUrl)
            .addConverterFactory(jsonSerializationAndDeserialization.asConverterFactory("application/json".toMediaType()))
            .build()
    }

    private fun configureJson(json: JsonBuilder) {
        json.ignoreUnknownKeys = true
    }
}

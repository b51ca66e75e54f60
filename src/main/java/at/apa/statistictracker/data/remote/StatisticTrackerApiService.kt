/*
 * Sends batches of JSON events to a remote statistics endpoint through one Ktor client built per
 * service instance. Every request carries the x-api-key header, bodies are encoded by JSON content
 * negotiation, and traffic is logged at body level. Because expectSuccess is on, any 4xx reply
 * reaches the response validator and surfaces from saveAll as a StatisticTrackerApiException,
 * while other failures propagate unchanged.
 */
package at.apa.statistictracker.data.remote

import configuration.StatisticTrackerServiceConfiguration
import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.encodedPath
import io.ktor.serialization.kotlinx.json.json
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import logging.Logger as logger

class StatisticTrackerApiService(
    configuration: StatisticTrackerServiceConfiguration
) {

    private val baseUrl = configuration.endpoints.baseUrl

    private val client = createClient(
        baseUrl = configuration.endpoints.baseUrl,
        apiKey = configuration.endpoints.apiKey
    )


    private fun createClient(baseUrl: String, apiKey: String) = HttpClient {
        configureClient(apiKey)
    }

    private fun HttpClientConfig<*>.configureClient(apiKey: String) = apply {
        // Without it Ktor returns 4xx replies as they are and the validator below never runs.
        expectSuccess = true
        configureResponseValidator()
        configureDefaultRequest(apiKey)
        configureContentNegotiation()
        configureLogging()
    }

    private fun HttpClientConfig<*>.configureResponseValidator() {
        HttpResponseValidator {
            // Only client errors (4xx) are mapped; anything else, such as a 5xx
            // ServerResponseException, returns here and Ktor rethrows it unchanged. Example: a 422
            // reply throws ValidationError, a 400 throws GeneralError.
            handleResponseException { exception, _ ->
                if (exception !is ClientRequestException) return@handleResponseException
                when (exception.response.status.value) {
                    403 -> throw StatisticTrackerApiException.Forbidden
                    404 -> throw StatisticTrackerApiException.NotFound
                    422 -> throw StatisticTrackerApiException.ValidationError(exception.message)
                    else -> throw StatisticTrackerApiException.GeneralError(exception.message)
                }
            }
        }
    }

    private fun HttpClientConfig<*>.configureDefaultRequest(apiKey: String) {
        defaultRequest {
            // Applied to every request, so saveAll need not set the key itself.
            header("x-api-key", apiKey)
        }
    }

    private fun HttpClientConfig<*>.configureContentNegotiation() {
        install(ContentNegotiation) {
            json(Json {
                // Lets response bodies with fields unknown to the model still decode.
                ignoreUnknownKeys = true
            })
        }
    }

    private fun HttpClientConfig<*>.configureLogging() {
        install(Logging) {
            logger = HttpLogger()
            level = LogLevel.BODY // Log level
        }
    }

    class HttpLogger : Logger {
        override fun log(message: String) {
            logger.d("StatisticTrackerApiService -> %s", message)
        }

    }

    private fun HttpRequestBuilder.configureHeaders() {
        // Without a JSON content type, ContentNegotiation has no converter to pick for the list
        // body.
        contentType(ContentType.Application.Json)
    }

    private fun HttpRequestBuilder.configureEndpointPath(specificPath: String) {
        url {
            // Appends rather than replaces, so a base URL with path /v1 yields
            // /v1/api/events/saveAll; a trailing slash on the base URL would give a double slash.
            encodedPath += specificPath
        }
    }

    /**
     * Returns the HttpResponse only for 2xx replies; error statuses throw from here.
     */
    suspend fun saveAll(statisticEvents: List<JsonElement>) = client.post {
        url(baseUrl)
        configureEndpointPath(SAVE_EVENTS_PATH)
        configureHeaders()
        setBody(statisticEvents)
    }

    companion object {
        private const val SAVE_EVENTS_PATH = "/api/events/saveAll"
    }

}

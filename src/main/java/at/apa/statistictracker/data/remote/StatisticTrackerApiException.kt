/*
 * Typed client failures raised by the API service: singletons for 403 and 404, instances for 422
 * and other client errors.
 */
package at.apa.statistictracker.data.remote

sealed class StatisticTrackerApiException : Exception() {

    object Forbidden: StatisticTrackerApiException()

    class GeneralError(message: String) : StatisticTrackerApiException()

    class ValidationError(message: String) : StatisticTrackerApiException()

    object NotFound : StatisticTrackerApiException()

}

package app.remotelog

import kotlinx.serialization.Serializable

/**
 * One entry of the device's remote log, posted as JSON to the log endpoint.
 */
@Serializable
data class LogRequest(
    val severity: String,
    val permissionType: String,
    val logDate: String,
    val appKey: String,
    val environment: String,
    val deviceId: String,
    val deviceType: String,
    val clientInfo: String,
    val issueId: String,
    val message: String,
) {
    /** The entry without its message, for log lines. */
    fun summary() = "$severity $permissionType ($logDate, issueId=$issueId)"
}

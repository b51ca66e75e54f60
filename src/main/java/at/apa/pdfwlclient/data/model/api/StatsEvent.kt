/*
 * Serializable event record; both fields default to null, so either may be absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class StatsEvent(val issueId: String? = null, val eventType: String? = null)

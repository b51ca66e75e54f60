/*
 * Serializable request body holding optional AboCredentials, which default to null when none are
 * given.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class IssueDetailsRequestWrapper(
    val aboCredentials: AboCredentials? = null
)

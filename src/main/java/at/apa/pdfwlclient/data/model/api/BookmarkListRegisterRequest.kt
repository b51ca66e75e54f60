package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Registers (or unregisters) this device for the bookmark list of the abo.
 */
@Serializable
data class BookmarkListRegisterRequest(val aboNumber: String)

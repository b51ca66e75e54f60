package at.apa.pdfwlclient.data.model.api

/**
 * This data class holds the information necessary to display a pdf ad
 *
 */
data class PDFAdPage(
    val campaignId: Int,
    val providerId: String,
    val contentTtl: Int = 0,
    val startDate: String,
    val endDate: String,
    val contentType: String,
    var pageIndex: Int,
    val statsId: String?,
    val url: String,
)

package at.apa.pdfwlclient.data.model

/**
 * One image of a slideshow add-on.
 */
data class SlideshowImage(
    var id: String?,
    var title: String?,
    var text: String?,
    var url: String?
)

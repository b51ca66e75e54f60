package at.apa.pdfwlclient.data.model

import com.ortiz.touchview.TouchImageView

/**
 * One image of a slideshow add-on.
 */
data class SlideshowImage(
    var id: String?,
    var title: String?,
    var text: String?,
    var url: String?
) {
    /** The view that shows the image while its slideshow page exists; not part of the image's data. */
    var touchImageView: TouchImageView? = null
}

/*
 * showSlideshow is called after the add-on's slideshowImages are set, possibly to an empty list.
 */
package slideshow

import at.apa.pdfwlclient.data.model.issue.AddOn

/** What SlideshowPresenter calls on the slideshow screen. */
interface SlideshowView {
    fun showSlideshow(addOn: AddOn)
}

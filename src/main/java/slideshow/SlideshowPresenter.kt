/*
 * loadSlideshow finds the add-on in the local data and has it downloaded. It then parses the
 * add-on's RSS file on the IO dispatcher and stores the images on the add-on before handing it to
 * the view. parseImages does the blocking read and can also be called on its own.
 */
package slideshow

import android.util.Xml
import app.data.DataManager
import app.network.FileDownloader
import app.ui.FileUtil
import at.apa.pdfwlclient.data.model.SlideshowImage
import at.apa.pdfwlclient.ui.BasePresenter
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import org.xmlpull.v1.XmlPullParser

/**
 * Loads a slideshow add-on: its images are listed in the add-on's RSS file (one item each: title,
 * description and the image file as enclosure) in the add-on's directory of the issue.
 */
class SlideshowPresenter(
    private val dataManager: DataManager,
    private val fileUtil: FileUtil,
    private val fileDownloader: FileDownloader
) : BasePresenter<SlideshowView>() {

    suspend fun loadSlideshow(addonId: String, issueId: String) {
        val addOn = dataManager.localDataRepository.getAddonById(addonId, issueId)
        // An unknown add-on is only logged; the view is not called.
        if (addOn == null) {
            Logger.warn("Slideshow -> addon $addonId of issue $issueId not found")
            return
        }
        // the add-on's zip is fetched first when its file is not on disk yet
        fileDownloader.downloadAddOn(addOn)
        val file = File(fileUtil.issueDirectory(issueId), "${addOn.directory}${File.separator}${addOn.filename}")
        addOn.slideshowImages = withContext(Dispatchers.IO) {
            // A file still missing after the download yields no images, and the view is shown the
            // add-on anyway.
            if (file.exists()) parseImages(file) else emptyList()
        }
        Logger.log("Slideshow -> loadSlideshow $addonId: ${addOn.slideshowImages?.size} images from $file")
        view?.showSlideshow(addOn)
    }

    /**
     * Numbers the images from 1 in document order, so two items give the ids "1" and "2". Title,
     * description and enclosure count only between an item's start and end tags, so channel-level
     * ones are skipped. An enclosure without a url attribute leaves the url null.
     */
    fun parseImages(file: File): List<SlideshowImage> {
        val images = mutableListOf<SlideshowImage>()
        file.inputStream().use { input ->
            val parser = Xml.newPullParser()
            parser.setInput(input, null)
            var image: SlideshowImage? = null
            while (parser.next() != XmlPullParser.END_DOCUMENT) {
                if (parser.eventType == XmlPullParser.START_TAG) {
                    when (parser.name) {
                        "item" -> image = SlideshowImage((images.size + 1).toString(), null, null, null)
                        "title" -> image?.title = parser.nextText()
                        "description" -> image?.text = parser.nextText()
                        "enclosure" -> image?.url = parser.getAttributeValue(null, "url")
                    }
                } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item") {
                    image?.let { images.add(it) }
                    // Cleared so that tags after the item are not written into it.
                    image = null
                }
            }
        }
        return images
    }
}

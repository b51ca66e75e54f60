/*
 * Binds one SlideshowImage per page. A url beginning with "http" is loaded by Glide; any other url
 * is read as a file under the issue's directory and decoded straight into the view. The click
 * listener is read at tap time, so it can be set after binding.
 */
package slideshow

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.FileUtil
import app.ui.binding.ItemSlideshowImageBinding
import at.apa.pdfwlclient.data.model.SlideshowImage
import com.bumptech.glide.Glide
import java.io.File

/**
 * The pages of the slideshow: each image zoomable, from the issue's directory or, for a web
 * address, from the web. A tap on an image is reported.
 */
class SlideshowAdapter(
    private val fileUtil: FileUtil,
    private val images: List<SlideshowImage>,
    private val issueId: String,
    private val directory: String
) : RecyclerView.Adapter<SlideshowAdapter.ImageHolder>() {

    class ImageHolder(val binding: ItemSlideshowImageBinding) : RecyclerView.ViewHolder(binding.root)

    private var onImageClick: (() -> Unit)? = null

    fun setOnImageClickListener(listener: () -> Unit) {
        onImageClick = listener
    }

    override fun getItemCount() = images.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ImageHolder(ItemSlideshowImageBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ImageHolder, position: Int) {
        val image = images[position]
        val imageView = holder.binding.slideshowImage
        // The image keeps a reference to the view it was last bound to.
        image.touchImageView = imageView
        imageView.setOnClickListener { onImageClick?.invoke() }
        val url = image.url.orEmpty()
        if (url.startsWith("http")) {
            Glide.with(imageView).load(url).into(imageView)
        } else {
            // E.g. directory "slides" and url "a.jpg" give the file slides/a.jpg inside the
            // issue's directory.
            val file = File(fileUtil.issueDirectory(issueId), "$directory${File.separator}$url")
            // A missing file sets no bitmap, which clears whatever a recycled view showed.
            imageView.setImageBitmap(if (file.exists()) BitmapFactory.decodeFile(file.absolutePath) else null)
        }
    }
}

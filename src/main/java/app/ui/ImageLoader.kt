/*
 * Shows remote images with Glide and keeps a per-URL record of the server's Last-Modified time in
 * the local repository. The record is refreshed by a HEAD request when it is missing, when the
 * caller asks to reload, or when its last check is more than 24 hours old. Its value then becomes
 * Glide's cache signature. Success or failure reaches the optional listener.
 */
package app.ui

import android.graphics.drawable.Drawable
import android.widget.ImageView
import app.data.DataManager
import app.network.FileDownloader
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.signature.ObjectKey
import logging.Logger

/**
 * Loads the images of the dashboard and the news ticker through Glide's cache, keyed by the
 * image's Last-Modified time: the server is asked for it (a HEAD request) at most once a day per
 * URL, or whenever the caller reloads, so a changed image replaces the cached one.
 */
class ImageLoader(
    private val fileDownloader: FileDownloader,
    private val dateUtil: DateUtil,
    private val dataManager: DataManager
) {
    /** Hears whether an image could be shown. */
    interface ImageLoadListener {
        fun onImageLoaded(imageView: ImageView?)
        fun onImageLoadFailed(imageView: ImageView?)
    }

    /**
     * Suspends while the repository and the HEAD request are consulted. The Glide request at the
     * end needs the caller to be on the main thread.
     */
    suspend fun loadImage(imageView: ImageView, url: String?, reload: Boolean, listener: ImageLoadListener?) {
        // A null or empty URL fails at once, with no lookup and no Glide request.
        if (url.isNullOrEmpty()) {
            listener?.onImageLoadFailed(imageView)
            return
        }
        val repository = dataManager.localDataRepository
        var cached = repository.getCacheObjectFromUrl(url)
        // A HEAD request runs only when there is no record yet, when reload is true, or when the
        // last request was more than 24 hours ago. Otherwise the stored value is reused.
        if (cached == null || reload || dateUtil.isMoreThan24HoursAgo(cached.lastHeadRequest)) {
            repository.saveCacheObject(url, fileDownloader.getLastModified(url))
            // The record is read back after saving, so the signature below uses what the
            // repository actually holds.
            cached = repository.getCacheObjectFromUrl(url)
        }
        Logger.debug("ImageCache -> loadImage $url, lastModified=${cached?.lastModified}")
        // A changed Last-Modified value makes a different signature, so Glide misses its cache and
        // fetches the image again. Without a record the signature is 0.
        Glide.with(imageView.context).load(url).signature(ObjectKey(cached?.lastModified ?: 0L))
            .listener(object : RequestListener<Drawable> {
                override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                    listener?.onImageLoaded(imageView)
                    // Returning false lets Glide still put the image into the view.
                    return false
                }

                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                    listener?.onImageLoadFailed(imageView)
                    // Returning false lets Glide's own error handling, such as an error drawable,
                    // still apply.
                    return false
                }
            }).into(imageView)
    }
}

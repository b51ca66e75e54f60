/*
 * Shows a dashboard widget that keeps a downloaded HTML bundle under widgets/<widget name> in the
 * app's root directory and opens its top-level index.html in the in-app browser when tapped. A
 * download starts in downloadWidget, goes through checkCacheAndDownload and/or
 * checkHeadAndDownload, and ends in downloadDashboard, which unzips, flattens the folder and
 * optionally opens the result. The downloading flag is shared between the tap handler,
 * onInternetConnected and these steps so that only one download is started at a time. The
 * background image comes from ImageLoader, whose callbacks show or hide the placeholder. binding
 * is set in onFinishInflate and must exist before initWidget runs.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.webkit.URLUtil
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.WidgetViewOfflineBinding
import com.google.android.material.snackbar.Snackbar
import app.data.DataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.network.FileDownloader
import app.prefs.AppPreferences
import app.ui.ImageLoader
import app.ui.DateUtil
import app.ui.FileUtil
import app.ui.UrlHelper
import java.io.File
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Dashboard widget that downloads a zipped HTML bundle into its own directory and opens its
 * index.html in the in-app browser; the background image is loaded through ImageLoader, which
 * reports back via the Callback methods.
 */
class WidgetViewOfflineAction @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr), ImageLoader.ImageLoadListener {

    /**
     * These lateinit collaborators must be assigned before initWidget, reload or any download
     * runs; reading one earlier throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager

    lateinit var downloadHelper: FileDownloader

    lateinit var imageUtil: ImageLoader

    lateinit var fileUtil: FileUtil

    lateinit var dateUtil: DateUtil

    lateinit var preferencesHelper: AppPreferences

    lateinit var urlHelper: UrlHelper

    /**
     * Dashboard layout binding
     */
    private lateinit var binding: WidgetViewOfflineBinding

    /**
     * Path to the widget dir
     */
    private var widgetDirName: String? = null

    /**
     * URL where the dashboard files should be downloaded from
     */
    private var downloadUrl: String? = null

    /**
     * Set to true when downloadWidget starts a download. It is cleared when downloadDashboard
     * finishes or when checkCacheAndDownload decides the copy is fresh. The tap handler and
     * onInternetConnected check it so they don't start a second download.
     */
    private val downloading = AtomicBoolean(false)

    /**
     * Sizes recorded in onMeasure; the posted block in initWidget shows them in the debug
     * measurement overlay.
     */
    private var specHeight = 0
    private var specWidth = 0

    /**
     * The structure of the download may vary, so we try to fix the downloaded dir to contain
     * an index.html file directly in the downloaded folder
     */
    private fun flattenDownloadedDashboard(dirName: String) {
        // Resolves to rootDir/widgets/<name>. listFiles returns null if this is not a readable
        // directory, in which case both searches find nothing and the error below is logged.
        val baseDir = File(fileUtil.rootDir(), dirName)
        val files = baseDir.listFiles()

        var foundIndex = false

        // check if the index file is in the root
        files?.let {
            // Only the top level is checked here; if index.html is already there, nothing is
            // moved.
            for (file in it) {
                if ("index.html" == file.name) {
                    foundIndex = true
                }
            }
        }

        if (!foundIndex) {
            var nestedDir: File? = null

            // else check if the index file is in nested folder and remember this dir
            files?.let {
                // Looks exactly one directory deep. If several subdirectories contain index.html,
                // the last one in listing order is kept.
                for (file in it) {
                    if (file.isDirectory) {
                        file.listFiles()?.let { nestedFiles ->
                            for (fileIt in nestedFiles) {
                                if ("index.html" == fileIt.name) {
                                    nestedDir = file
                                }
                            }
                        }
                    }
                }
            }

            // move files from nestedDir one dir up to baseDir
            val nestedDirIt = nestedDir
            // Moves each entry of the nested folder up one level. For example,
            // widgets/foo/bundle/index.html and widgets/foo/bundle/css become
            // widgets/foo/index.html and widgets/foo/css, after which the emptied bundle folder is
            // deleted.
            if (nestedDirIt != null) {
                val rootPath = baseDir.absolutePath
                nestedDirIt.listFiles()?.let {
                    for (fileIt in it) {
                        fileIt.renameTo(File("$rootPath/${fileIt.name}"))
                    }
                }
            } else {
                Logger.channel.error(
                    "$TAG (${widget.name}) -> Problem with the downloaded dashboard. There is no index.html file inside the downloaded data."
                )
            }

            // delete the folder in which the index.html was found
            nestedDir?.delete()
        }
    }

    /**
     * Asks the server for the resource's last-modified time, remembers it in the cache keyed by
     * URL, and then downloads in every case. The header result decides only what is cached, not
     * whether to download.
     */
    private suspend fun checkHeadAndDownload(openWhenDone: Boolean) {
        downloadUrl?.let { downloadUrl ->
            val lastModifiedTimestamp = downloadHelper.getLastModified(downloadUrl)

            // Zero is treated as "no value" and is not cached. The next checkCacheAndDownload then
            // finds no entry and repeats the header request.
            if (lastModifiedTimestamp != 0L)  {
                dataManager.localDataRepository.saveCacheObject(downloadUrl, lastModifiedTimestamp)
            }

            Logger.channel.info("$TAG (${widget.name}) -> headRequest lastModified =${Date(lastModifiedTimestamp)}, url: $downloadUrl")

            downloadDashboard(openWhenDone)
        }
    }

    /**
     * True only when index.html sits directly in the widget directory, so this depends on
     * flattenDownloadedDashboard having run after the unzip.
     */
    private fun isDashboardAvailable(): Boolean = getDashboardPath().exists()

    private suspend fun downloadDashboard(openWhenDone: Boolean) {
        Logger.channel.info("$TAG (${widget.name}) -> downloadFile:$downloadUrl")

        widgetDirName?.let { dirName ->
            downloadUrl?.let { downloadUrl ->
                val finished = downloadHelper.downloadAndUnzip(dirName, downloadUrl)
                // Flattening runs even when downloadAndUnzip reports failure, so a partial
                // extraction is still reshaped.
                flattenDownloadedDashboard(dirName)
                if (finished) {
                    Logger.channel.info("$TAG (${widget.name}) -> downloadFile:${this.downloadUrl}, finished")

                    if (openWhenDone) {
                        openDashboard()
                    }
                } else {
                    Logger.channel.warning("$TAG (${widget.name}) -> downloadFile:${this.downloadUrl}, NOT finished")
                }

                // The progress bar and the flag are reset after both success and failure, which
                // allows a new download to start.
                binding.widgetContent.progressBar.visibility = View.GONE
                downloading.set(false)
            }
        }
    }

    /**
     * openWhenDone is true when the user tapped and false for background refreshes after
     * reconnecting.
     */
    private fun downloadWidget(openWhenDone: Boolean) {
        Logger.channel.info("$TAG (${widget.name}) -> downloadWidget ($downloadUrl)")

        // URLUtil.isValidUrl returns false for null, so a widget without a URL only logs a warning
        // and leaves the flag untouched.
        if (URLUtil.isValidUrl(downloadUrl)) {
            downloading.set(true)
            binding.widgetContent.progressBar.visibility = View.VISIBLE

            CoroutineScope(Dispatchers.Main).launch {
                // file is already downloaded -> only the new ones are downloaded
                if (isDashboardAvailable()) {
                    checkCacheAndDownload(openWhenDone)
                } else {
                    checkHeadAndDownload(openWhenDone)
                }
            }
        } else {
            Logger.channel.warning("$TAG (${widget.name}) -> downloadWidget: url not valid ($downloadUrl)")
        }
    }

    /**
     * Refreshes only when the cache has no entry for the URL or its last header request is more
     * than 24 hours old. Otherwise it just clears the progress bar and the flag.
     */
    private suspend fun checkCacheAndDownload(openWhenDone: Boolean) {
        downloadUrl?.let { downloadUrl ->
            val cacheImage =
                dataManager.localDataRepository.getCacheObjectFromUrl(downloadUrl)

            // there is no cache-Entry
            if (cacheImage == null) {
                Logger.channel.warning("$TAG (${widget.name}) -> getCacheImageFromImageUrl: no cacheImage-Entry: just load image with headRequest)")
                checkHeadAndDownload(openWhenDone)
            } else {
                Logger.channel.info("$TAG (${widget.name}) -> getCacheObjectFromUrl: $cacheImage")
                // For example, a lastHeadRequest 25 hours ago triggers a new header request and
                // download, while one 2 hours ago keeps the current files.
                if (dateUtil.isMoreThan24HoursAgo(cacheImage.lastHeadRequest)) {
                    Logger.channel.info("$TAG (${widget.name}) -> isMoreThan24HoursAgo: ($downloadUrl)")
                    checkHeadAndDownload(openWhenDone)
                } else {
                    Logger.channel.info("$TAG (${widget.name}) -> NOT moreThan24HoursAgo -> do not download ($downloadUrl)")
                    binding.widgetContent.progressBar.visibility = View.GONE
                    downloading.set(false)
                }
            }
        }
    }

    /**
     * This is the file both isDashboardAvailable and openDashboard use:
     * rootDir/widgets/<name>/index.html.
     */
    private fun getDashboardPath(): File =
        File(fileUtil.rootDir(), "$widgetDirName${File.separator}index.html")

    /**
     * Called by ImageLoader on success; the placeholder is hidden but keeps its layout space.
     */
    override fun onImageLoaded(view: ImageView?) {
        Logger.channel.info("$TAG (${widget.name}) -> onImageLoaded")
        binding.widgetContent.placeholder.container.visibility = View.INVISIBLE
    }

    /**
     * Called by ImageLoader on failure; the placeholder is shown again over the empty image.
     */
    override fun onImageLoadFailed(view: ImageView?) {
        Logger.channel.warning("$TAG (${widget.name}) -> onImageLoadFailed")
        binding.widgetContent.placeholder.container.visibility = View.VISIBLE
    }

    /**
     * Relies on binding from onFinishInflate. It sets widgetDirName and downloadUrl before any
     * click or reconnect can trigger a download.
     */
    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        // clip the image to the outline of its view
        binding.widgetContent.widgetSudokuImage.clipToOutline = true

        // For full-size images, pins all four sides to the parent with zero margins so the image
        // is centred and fills the container.
        if (widget.isFullSizeImage) {
            // Align center
            val parentContainer = binding.widgetContent.widgetSudokuImage.parent as ConstraintLayout

            val constraintSet = ConstraintSet()
            constraintSet.clone(parentContainer)
            constraintSet.connect(binding.widgetContent.widgetSudokuImage.id, ConstraintSet.TOP, parentContainer.id, ConstraintSet.TOP, 0)
            constraintSet.connect(binding.widgetContent.widgetSudokuImage.id, ConstraintSet.BOTTOM, parentContainer.id, ConstraintSet.BOTTOM, 0)
            constraintSet.connect(binding.widgetContent.widgetSudokuImage.id, ConstraintSet.RIGHT, parentContainer.id, ConstraintSet.RIGHT, 0)
            constraintSet.connect(binding.widgetContent.widgetSudokuImage.id, ConstraintSet.LEFT, parentContainer.id, ConstraintSet.LEFT, 0)
            constraintSet.applyTo(parentContainer)

            val layoutParams: ConstraintLayout.LayoutParams = binding.widgetContent.widgetSudokuImage.layoutParams as ConstraintLayout.LayoutParams
            layoutParams.setMargins(0, 0, 0, 0)
            binding.widgetContent.widgetSudokuImage.layoutParams = layoutParams
        }

        widgetDirName = "widgets" + File.separator + widget.name
        downloadUrl = widget.url

        (parent as? WidgetWrapperView)?.let {
            it.setOnClickListener {
                // If the connection to the internet failed at some point or we don't
                // have all files for any reason, and the user wants to open the dashboard,
                // we first download the files again.
                binding.widgetContent.progressBar.visibility = View.VISIBLE
                // An existing copy opens at once, even if it might be stale. A missing copy is
                // downloaded with openWhenDone set, but only while online and when no download is
                // already running.
                if (isDashboardAvailable()) {
                    // File is available, open it
                    openDashboard()
                } else {
                    // File is not available
                    Logger.channel.warning("$TAG (${widget.name}) -> the file does not exist")
                    if (isCurrentlyConnected) {
                        if (!downloading.get()) {
                            downloadWidget(true)
                        }
                    } else {
                        binding.widgetContent.progressBar.visibility = View.GONE
                        Snackbar.make(this, R.string.no_internet_connection_no_function, Snackbar.LENGTH_LONG).show()
                    }
                }
            }
        }

        // Skips image loading in the layout editor preview.
        if (!isInEditMode) {
            if (widget.backgroundUrl.isNotEmpty()) {
                // Passes false for the third loadImage argument, whereas reload passes true.
                CoroutineScope(Dispatchers.Main).launch {
                    imageUtil.loadImage(binding.widgetContent.widgetSudokuImage, widget.backgroundUrl, false, this@WidgetViewOfflineAction)
                }
            } else if (widget.backgroundDrawable != 0) {
                binding.widgetContent.placeholder.container.visibility = View.INVISIBLE
                binding.widgetContent.widgetSudokuImage.setImageResource(widget.backgroundDrawable)
            }
        }

        // Posted so it runs after the view has been laid out, when onMeasure has filled specWidth
        // and specHeight.
        post {
            onReloadRequested()
            Logger.channel.info("$TAG (${widget.name}) -> onMeasure POST: w=${specWidth}, h=$specHeight")

            // The measurement overlay appears only in debug builds or with developer mode enabled.
            if (APAWlApp.isDebug() || preferencesHelper.developerMode) {
                findViewById<FrameLayout>(R.id.measurement).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_measurement).text = context.getString(R.string.dashboard_measurement, specWidth, specHeight)
            }
        }
    }

    /**
     * Refreshes silently in the background after reconnecting; the bundle is not opened when the
     * download finishes.
     */
    override fun onInternetConnected() {
        super.onInternetConnected()
        if (!downloading.get()) {
            // download the widget without opening it when done
            downloadWidget(false)
        }
    }

    /**
     * Binds the inflated children; everything that touches binding must run after this.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = WidgetViewOfflineBinding.bind(this)
    }

    /**
     * Records the incoming spec sizes before normal measuring, for the debug overlay.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        specHeight = MeasureSpec.getSize(heightMeasureSpec)
        specWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Same background choice as initWidget, but with true as the third loadImage argument.
     */
    override fun reload() {
        Logger.channel.info("$TAG (${widget.name}) -> onReloadWidget")
        if (widget.backgroundUrl.isNotEmpty()) {
            CoroutineScope(Dispatchers.Main).launch {
                imageUtil.loadImage(binding.widgetContent.widgetSudokuImage, widget.backgroundUrl, true, this@WidgetViewOfflineAction)
            }
        } else if (widget.backgroundDrawable != 0) {
            binding.widgetContent.placeholder.container.visibility = View.INVISIBLE
            binding.widgetContent.widgetSudokuImage.setImageResource(widget.backgroundDrawable)
        }
    }

    /**
     * Opens the local index.html by absolute path, hides the progress bar and records the open,
     * using an empty string if there is no URL.
     */
    private fun openDashboard() {
        urlHelper.openFileInInAppBrowser(
            binding.widgetContent.widgetSudokuImage.context,
            getDashboardPath().absolutePath,
            true
        )
        binding.widgetContent.progressBar.visibility = View.GONE
        urlHelper.trackWidgetLinkOpened(downloadUrl.orEmpty(), widget.name)
    }

    /**
     * Prefix for every log line, followed by the widget name in parentheses.
     */
    companion object {
        private const val TAG = "WidgetViewOfflineAction"
    }
}

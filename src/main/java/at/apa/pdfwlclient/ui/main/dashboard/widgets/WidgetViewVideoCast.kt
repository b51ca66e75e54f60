/*
 * Shows a swipeable carousel of video feed items and opens a tapped item in VideoActivity.
 * initWidget builds the adapter and its click handler, hooks the dots indicator to the pager,
 * optionally switches to the full-size layout and autoscroll, then posts a reload request. Each
 * load fetches the feed on Dispatchers.IO through OkHttp, parses it with VideoRssParser and
 * applies the items on the main thread. The connectivity callbacks fetch only while the adapter
 * holds no items. binding is set in onFinishInflate and the public lateinit helpers are set from
 * outside, so both must be ready before initWidget runs.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import timber.log.Timber
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.whitelabel.R
import app.audio.AudioPlayer
import app.ui.binding.VideoCastWidgetBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.network.HeaderInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import rss.FeedItem
import rss.VideoRssParser
import app.stats.VideocastStatsWrapper
import app.stats.StatsManager
import app.ui.ViewUtil
import app.ui.UrlHelper
import java.io.IOException

/**
 * Video Cast Widget
 */
class WidgetViewVideoCast @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr) {

    /**
     * Assigned in onFinishInflate; every method that touches child views relies on inflation
     * having finished first.
     */
    private lateinit var binding: VideoCastWidgetBinding

    /**
     * These public lateinit helpers are assigned from outside this class; reading one before
     * assignment throws UninitializedPropertyAccessException.
     */
    lateinit var preferencesHelper: AppPreferences

    lateinit var urlHelper: UrlHelper

    lateinit var audioPlayer: AudioPlayer

    lateinit var ttsPlayer: TtsPlayer

    lateinit var viewUtil: ViewUtil

    lateinit var statsManager: StatsManager

    /**
     * Created in initWidget; the connectivity callbacks read it, so they must not run before
     * initWidget outside edit mode.
     */
    private lateinit var videoCastPagerAdapter: WidgetAdapter

    /**
     * Raw sizes from the latest measure specs, read by the block posted from initWidget.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        // In the layout editor preview, stop before the adapter and helpers are touched.
        if (isInEditMode) {
            return
        }

        // Items with a null url are ignored; otherwise the url is resolved off the main thread
        // before the activity starts.
        videoCastPagerAdapter = WidgetAdapter(widget.isFullSizeImage, viewUtil) { videoItem ->
            videoItem.url?.let { imageUrl ->
                CoroutineScope(Dispatchers.IO).launch {
                    // Start video activity
                    val videoUrl = urlHelper.resolveVideoUrl(imageUrl)

                    // Running audio and TTS playback are stopped before the video activity starts.
                    withContext(Dispatchers.Main) {
                        if (audioPlayer.isPlaying()) {
                            audioPlayer.stop()
                        }

                        if (ttsPlayer.isSpeaking()) {
                            ttsPlayer.stop()
                        }

                        val intent = Intent(context, VideoActivity::class.java)
                        intent.putExtra("BUNDLE_VIDEO_URL", videoUrl)
                        context.startActivity(intent)
                    }

                    // Runs after the activity start, back on the IO dispatcher; a null title is
                    // tracked as an empty string.
                    statsManager.trackEvent(VideocastStatsWrapper(
                        StatsEvent.DashboardVideocastWidgetOpenItem,
                        widget.name,
                        videoItem.title ?: "",
                        imageUrl
                    ))
                }
            }

            // Logged on every click, including items with no url, usually before the coroutine has
            // finished.
            Timber.d("WidgetViewVideoCast (${widget.name}) -> onClick videoItem: $videoItem")
        }

        // Unregistered in onDetachedFromWindow.
        binding.widget.carousel.pager.registerOnPageChangeCallback(pageChangeCallback)

        if (widget.isFullSizeImage) {
            setupFullSizeLayout()
        }

        // Seconds become milliseconds, e.g. 5 gives 5000L; with 0 the carousel's autoscroll
        // settings are left untouched.
        if (widget.autoscrollEverySeconds != 0) {
            binding.widget.carousel.autoScrollDelay = widget.autoscrollEverySeconds * 1000L
            binding.widget.carousel.autoScrollEnabled = true
            binding.widget.carousel.stopWhenTouch = true
        }

        // Posted so it runs after the view has been laid out, when onMeasure has already recorded
        // the sizes.
        post {
            onReloadRequested()

            Timber.d("WidgetViewVideoCast (${widget.name}) -> onMeasure POST: w=$measuredWidth, h=$measuredHeight")

            // The size overlay appears only in debug builds or with developer mode on.
            if (APAWlApp.isDebug()
                || preferencesHelper.developerMode) {

                binding.measurement.contentLayout.visibility = View.VISIBLE
                binding.measurement.tvMeasurement.text =
                    context.getString(R.string.dashboard_measurement, measuredWidth, measuredHeight)
            }
        }
    }

    /**
     * The network call and parsing run on IO, while the adapter and views are updated only on the
     * main thread.
     */
    private fun parseVideoUrl() {
        Timber.d("WidgetViewVideoCast (${widget.name}) -> parseVideoUrl: ${widget.name}")

        CoroutineScope(Dispatchers.IO).launch {
            // Parse video-cast items
            val videoCastWidgetUrl = urlHelper.getDashboardVideocastWidgetUrl(widget.url)

            val videocastWidgetVideoItems = parseVideoItems(videoCastWidgetUrl)

            withContext(Dispatchers.Main) {
                Timber.d("WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml: ${videocastWidgetVideoItems}")
                applyVideoItems(videocastWidgetVideoItems)
            }
        }
    }

    /**
     * Blocking call, so it must run off the main thread. Returns an empty list on a non-success
     * response, a null body or any of the three caught exceptions; other exception types propagate
     * to the caller.
     */
    private fun parseVideoItems(videoCastWidgetUrl: String): List<FeedItem> {
        Timber.d("WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml")

        var videoPosts: List<FeedItem> = emptyList()
        try {
            val request =
                Request.Builder()
                    .url(videoCastWidgetUrl)
                    .build()

            // A new client is built on each call, with HeaderInterceptor adding headers from the
            // preferences and asset settings.
            val okHttpClient = OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor(preferencesHelper, AssetSettings(context)))
                .build()
            val response = okHttpClient.newCall(request).execute()
            if (response.isSuccessful) {
                response.body?.string()?.let { data ->
                    val videosliderRss = VideoRssParser()
                    videoPosts = videosliderRss.parse(data)
                    Timber.d("WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml: items-size=${videoPosts.size}")
                }
            }
        } catch (e: IOException) {
            Timber.e(e, "WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml error: ${e.message}")
        } catch (e: IllegalArgumentException) {
            Timber.e(e, "WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml error: ${e.message}")
        } catch (e: XmlPullParserException) {
            Timber.e(e, "WidgetViewVideoCast (${widget.name}) -> parseVideocastWidgetXml error: ${e.message}")
        }

        return videoPosts
    }

    /**
     * The adapter is reassigned on each load, and the dot count follows its item count, e.g. 4
     * items give 4 dots.
     */
    private fun applyVideoItems(videoItems: List<FeedItem>) {
        // Set slides
        videoCastPagerAdapter.setItems(videoItems)
        binding.widget.carousel.pager.adapter = videoCastPagerAdapter
        binding.widget.dots.setAmountOfPages(videoCastPagerAdapter.itemCount)
    }

    /**
     * Makes the title white and pins the carousel to all four edges of its parent with zero
     * margins, so it fills the parent.
     */
    private fun setupFullSizeLayout() {
        // Adapt title color
        binding.widget.title.setTextColor(ContextCompat.getColor(context, R.color.white))

        // Reset carousel size
        val constraintLayout: ConstraintLayout = binding.widget.carousel.parent as ConstraintLayout
        val constraintSet = ConstraintSet()
        constraintSet.clone(constraintLayout)
        constraintSet.connect(
            binding.widget.carousel.id,
            ConstraintSet.TOP,
            constraintLayout.id,
            ConstraintSet.TOP,
            0
        )
        constraintSet.connect(
            binding.widget.carousel.id,
            ConstraintSet.BOTTOM,
            constraintLayout.id,
            ConstraintSet.BOTTOM,
            0
        )
        constraintSet.connect(
            binding.widget.carousel.id,
            ConstraintSet.RIGHT,
            constraintLayout.id,
            ConstraintSet.RIGHT,
            0
        )
        constraintSet.connect(
            binding.widget.carousel.id,
            ConstraintSet.LEFT,
            constraintLayout.id,
            ConstraintSet.LEFT,
            0
        )
        constraintSet.applyTo(constraintLayout)
        // Also clears any margins set in the layout params, which the constraint connections alone
        // leave in place.
        val mlp = binding.widget.carousel.layoutParams as ConstraintLayout.LayoutParams
        mlp.setMargins(0, 0, 0, 0)
        binding.widget.carousel.layoutParams = mlp
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        binding = VideoCastWidgetBinding.bind(this)
    }

    /**
     * Fetches only while nothing is loaded. viewUtil is asked to hide the no-connection view with
     * a delay of 1000, so the view stays up briefly while the fetch starts.
     */
    override fun onInternetConnected() {
        super.onInternetConnected()

        if (videoCastPagerAdapter.isEmpty()) {
            viewUtil.setVisibilityDelayed(binding.noConnection.noConnectionView, false, 1000)

            // Parse video url
            parseVideoUrl()
        }
    }

    /**
     * Items already loaded stay visible; the no-connection view covers only an empty widget.
     */
    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        if (videoCastPagerAdapter.isEmpty()) {
            binding.noConnection.noConnectionView.visibility = View.VISIBLE
        }
    }

    /**
     * Records the spec sizes before super; for an AT_MOST spec of 1080 the value is 1080 even if
     * the view ends up smaller.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.widget.carousel.pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    /**
     * Moves the dots indicator to whichever page the pager selects, whether by swipe or by
     * autoscroll.
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object :
        ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.widget.dots.setCurrentPage(position)
        }
    }

    /**
     * Re-fetches on every call, even when items are already shown.
     */
    override fun reload() {
        Timber.d("WidgetViewVideoCast (${widget.name}) -> onReloadWidget")
        parseVideoUrl()
    }

    companion object
}

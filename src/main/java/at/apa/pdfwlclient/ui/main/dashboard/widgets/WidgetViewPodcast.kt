/*
 * Loads a list of podcasts from the widget's configured URL on a background coroutine, shows them
 * in a ViewPager2 with a page indicator, and opens a playlist screen when one is clicked.
 * initWidget builds the adapter, sets up the logo, registers the page callback and posts a first
 * reload. reload and onInternetConnected run parsePodcastWidgetXml on IO, which switches to Main
 * to call applyPodcasts, and applyPodcasts then fetches each channel's first-item title. A click
 * stores pendingPodcast and hands it to checkPaidContent, refreshData opens it and sets
 * podcastOpening, and podcastOpening blocks further opens until the view becomes visible again.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2

import logging.Logger

import app.prefs.AppPreferences
import app.model.Podcast
import app.stats.PodcastStatsWrapper
import app.stats.StatsManager
import app.ui.AppUtils
import app.ui.ViewUtil
import app.ui.UrlHelper
import app.ui.parsePodcastChannelForFirstItemTitle
import app.ui.parsePodcastWidgetXml
import util.namedCoroutineScope
import app.ui.binding.PodcastWidgetBinding3

import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.whitelabel.R

import com.bumptech.glide.Glide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Dashboard widget that shows podcasts as pager pages. binding must be bound in onFinishInflate,
 * and viewUtil, urlHelper, statsManager and preferencesHelper must be assigned before initWidget
 * runs.
 */
class WidgetViewPodcast @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : WidgetView(context, attrs, defStyle) {

    /**
     * Bound in onFinishInflate, so every binding access before inflation finishes throws.
     */
    private lateinit var binding : PodcastWidgetBinding3

    lateinit var viewUtil: ViewUtil
    lateinit var statsManager: StatsManager
    lateinit var urlHelper: UrlHelper

    lateinit var preferencesHelper: AppPreferences

    /**
     * Created in initWidget; onInternetConnected and onNoInternetConnection call isEmpty on it, so
     * they throw if they run before initWidget.
     */
    private lateinit var podcastWidgetAdapter: PodcastViewPagerAdapter

    private lateinit var layoutInflater: LayoutInflater

    /**
     * Set to true by refreshData and reset when the view becomes visible again; while true,
     * onPodcastSelected ignores clicks.
     */
    private var podcastOpening = false

    /**
     * Podcast picked by the last accepted click, held until refreshData consumes and clears it.
     */
    private var pendingPodcast: Podcast? = null

    /**
     * Last sizes taken from the measure specs, used only for the log line and the debug
     * measurement overlay.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        // Layout preview stops here, so none of the lateinit helpers are touched there.
        if (isInEditMode) {
            return
        }

        layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // The click lambda routes every pager item click through onPodcastSelected.
        podcastWidgetAdapter = PodcastViewPagerAdapter(this.widget.isFullSizeImage,viewUtil) { podcast ->
            onPodcastSelected(podcast)
        }

        // Logo priority: a non-empty logoUrl with a valid context wins, then a non-zero
        // logoDrawable resource, else the text title is shown. For example, logoUrl null and
        // logoDrawable 0 leaves the title visible.
        if (widget.logoUrl.isNullOrEmpty().not() && AppUtils.isContextValid(binding.widget.logoImage.context)) {
            setPodcastLogoVisible(true)
            Glide.with(binding.widget.logoImage.context).load(widget.logoUrl).into(binding.widget.logoImage)
        } else if (widget.logoDrawable != 0) {
            setPodcastLogoVisible(true)
            binding.widget.logoImage.setImageResource(widget.logoDrawable)
        } else {
            setPodcastLogoVisible(false)
        }

        binding.widget.pagerView.pager.registerOnPageChangeCallback(pageChangeCallback)

        // Runs on a later main-loop turn; the logged sizes are those of any measure pass done by
        // then, otherwise both are still 0.
        post {
            onReloadRequested()

            Logger.info("WidgetViewPodcast (${widget.name}) -> onMeasure POST: w=${measuredWidth} h=$measuredHeight")

            // The measurement overlay appears only in debug builds or with developer mode enabled.
            if(APAWlApp.isDebug()||preferencesHelper.developerMode){
                findViewById<android.widget.FrameLayout>(R.id.measurement).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_measurement).text = context.getString(R.string.dashboard_measurement,measuredWidth,measuredHeight)
            }
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        // If no items loaded, parse URL
        if(podcastWidgetAdapter.isEmpty()) {
            viewUtil.setVisibilityDelayed(binding.noConnection.noConnectionView, false, 1000)
            // parsePodcastWidgetXml switches to Main itself for every view change, so launching it
            // on IO is enough.
            CoroutineScope(Dispatchers.IO).launch {
                parsePodcastWidgetXml()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Balances the registration done in initWidget.
        binding.widget.pagerView.pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }


    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = PodcastWidgetBinding3.bind(this)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes are read from the specs before delegating to the normal measurement.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        Logger.info("WidgetViewPodcast (${widget.name}) -> onVisibilityChanged: $visibility")
        if (visibility == VISIBLE) {
            // Enable podcast opening again while the WidgetView is visible.
            podcastOpening = false
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // If no items loaded
        if(podcastWidgetAdapter.isEmpty()) {
            // The no-connection view is shown only when there is nothing to display; loaded items
            // stay visible offline.
            binding.noConnection.noConnectionView.visibility = VISIBLE
        }
    }

    override fun reload() {
        Logger.info("WidgetViewPodcast (${widget.name}) -> onReloadWidget}")

        CoroutineScope(Dispatchers.IO).launch {
            parsePodcastWidgetXml()
        }
    }

    override fun refreshData() {
        // Opens the podcast chosen by onPodcastSelected, records a stats event with its title and
        // link, and locks further opens through podcastOpening.
        pendingPodcast?.let { podcast ->
            podcastOpening = true
            statsManager.trackEvent(
                PodcastStatsWrapper(
                    statsEvent = StatsEvent.DashboardWidgetOpenPodcast,
                    widgetName = widget.name,
                    feedTitle = podcast.title,
                    feedUrl = podcast.link
                )
            )
            AudioPodcastPlaylistActivity.open(context, podcast.link)
        } ?: Logger.warn("WidgetViewPodcast (${widget.name}) -> The clicked podcast must be set before the authorized check.")
        // Cleared in both branches, so a stale selection can never be opened by a later call.
        pendingPodcast = null
    }

    private fun applyPodcasts(widget: DashboardWidget, podcasts: List<Podcast>) {
        // The adapter receives a mutable copy of the list.
        podcastWidgetAdapter.submitList(podcasts.toMutableList())

        binding.widget.pagerView.pager.adapter = podcastWidgetAdapter
        // The indicator page count equals the list size, and pageChangeCallback keeps its current
        // page in step with the pager.
        binding.widget.pageIndicator.setAmountOfPages(podcasts.size)
        // Titles are fetched after the list is applied, so each index matches an adapter position.
        parsePodcastChannelForFirstItemTitle(podcasts)

        // Full-size mode makes the title white and pins the pager to all four edges of its parent
        // with zero margins.
        if(this.widget.isFullSizeImage) {
            binding.widget.titleText.setTextColor(ContextCompat.getColor(context, R.color.white))

            val pagerParent = binding.widget.pagerView.parent as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(pagerParent)
            constraintSet.connect(binding.widget.pagerView.id, ConstraintSet.TOP, pagerParent.id,ConstraintSet.TOP,0)
            constraintSet.connect(binding.widget.pagerView.id, ConstraintSet.BOTTOM, pagerParent.id, ConstraintSet.BOTTOM, 0)
            constraintSet.connect(binding.widget.pagerView.id, ConstraintSet.RIGHT, pagerParent.id, ConstraintSet.RIGHT, 0)
            constraintSet.connect(binding.widget.pagerView.id, ConstraintSet.LEFT, pagerParent.id, ConstraintSet.LEFT, 0)
            constraintSet.applyTo(pagerParent)

            val params = binding.widget.pagerView.layoutParams as ConstraintLayout.LayoutParams
            params.setMargins(0,0,0,0)
            binding.widget.pagerView.layoutParams = params
        }
        // Seconds become milliseconds, e.g. 5 gives 5000L; a value of 0 leaves the pager's
        // autoscroll settings unchanged.
        if(widget.autoscrollEverySeconds != 0){
            binding.widget.pagerView.autoScrollDelay = widget.autoscrollEverySeconds * 1000L
            binding.widget.pagerView.autoScrollEnabled = true
            binding.widget.pagerView.stopWhenTouch = true
        }
    }

    private fun parsePodcastChannelForFirstItemTitle(podcasts: List<Podcast>) {
        Logger.info("WidgetViewPodcast (${widget.name}) -> parsePodcastChannelForFirstItemTitle")

        // Iterate over every podcast and retrieve the channel data
        CoroutineScope(Dispatchers.IO).launch {
            // Channels are requested one after another; index is passed to the adapter as the item
            // position.
            podcasts.forEachIndexed { index, podcast ->
                // Parse the channel to retrieve its title
                val result = urlHelper.parsePodcastChannelForFirstItemTitle(podcast.link)

                // Only a successful result updates the adapter, and the update runs on Main.
                if (result is RemoteResult.Success<*>) {
                    // Get the title out of the result
                    val title = result.data as String

                    // Update the adapter with the channel title
                    withContext(Dispatchers.Main) {
                        podcastWidgetAdapter.addTitleOfFirstItem(index, title)
                    }
                }

                // Log if the response failed
                if (result is RemoteResult.Failure) {
                    val error = result.throwable
                    Logger.error(error, "WidgetViewPodcast (${widget.name}) -> parsePodcastChannelForFirstItemTitle: error ${error.message}")
                }
            }
        }
    }

    /**
     * Loads the podcast list for widget.url and applies it on Main, showing the loading indicator
     * while the request runs.
     */
    private suspend fun parsePodcastWidgetXml() {
        namedCoroutineScope("parsePodcastWidgetXml") {
            Logger.info("WidgetViewPodcast (${widget.name}) -> parsePodcastWidgetXml")

            // If for some reason this gets called even though we don't have an url, then don't try to load it and return immediately.
            if (widget.url.isNotEmpty()) {
                // Show loading indicator
                withContext(Dispatchers.Main) {
                    binding.widget.loadingIndicator.visibility = VISIBLE
                }

                // Make sure to construct the proper api url to retrieve the content
                val urlApi = urlHelper.getDashboardPodcastWidgetUrl(widget.url)

                // Load the podcast items using the constructed url
                val result = urlHelper.parsePodcastWidgetXml(urlApi)

                // The success payload is cast to a list of Podcast without checking the element
                // type.
                if (result is RemoteResult.Success<*>) {
                    @Suppress("UNCHECKED_CAST")
                    val items = result.data as List<Podcast>
                    withContext(Dispatchers.Main) {
                        Logger.info("WidgetViewPodcast (${widget.name}) -> parsePodcastWidgetXml, items-size=${items.toString()}")
                        applyPodcasts(widget,items)
                    }
                }

                // A failure leaves any list shown earlier in place and only logs the error.
                if (result is RemoteResult.Failure) {
                    // Log error if error occured
                    val error = result.throwable
                    Logger.error(error, "WidgetViewPodcast (${widget.name}) -> parsePodcastWidgetXml: error ${error.message}")
                }

                // Hide loading indicator
                withContext(Dispatchers.Main) {
                    binding.widget.loadingIndicator.visibility = GONE
                }
            }
        }
    }

    private fun onPodcastSelected(podcast: Podcast) {
        // Items with an empty link, and clicks while an open is in progress, are ignored.
        if(podcast.link.isNotEmpty() && !podcastOpening) {
            pendingPodcast = podcast
            checkPaidContent(podcast.paidContentType)
        }
    }

    /**
     * Title and logo are mutually exclusive; INVISIBLE keeps the hidden one's space in the layout.
     */
    private fun setPodcastLogoVisible(isVisible: Boolean) {
        if (isVisible) {
            binding.widget.titleText.visibility = INVISIBLE
            binding.widget.logoImage.visibility = VISIBLE
        } else {
            binding.widget.titleText.visibility = VISIBLE
            binding.widget.logoImage.visibility = INVISIBLE
        }
    }

    /**
     * Keeps the page indicator on the page the pager currently shows.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.widget.pageIndicator.setCurrentPage(position)
        }
    }

    companion object
}

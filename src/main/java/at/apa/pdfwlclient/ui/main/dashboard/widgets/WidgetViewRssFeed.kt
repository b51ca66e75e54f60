/*
 * Dashboard widget that downloads an RSS feed, parses it into items and shows them in a paging
 * carousel with a page indicator and either a logo or a title. `initWidget` builds the adapter and
 * click handler, then posts `showMeasurement`, which calls `onReloadRequested`; `reload` and
 * reconnects run `loadRssFeed`. `loadRssFeed` fetches and parses on an IO coroutine and hands the
 * items to `updateFeedItems` on the main thread. A click stores the article in `pendingArticle`
 * and calls `checkPaidContent`; `refreshData` later reads that article, either lets `urlHelper`
 * handle the URL or tracks and opens it, and then clears it. The connectivity callbacks act only
 * while the adapter holds no items.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.RssFeedWidgetBinding2
import com.bumptech.glide.Glide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.network.HeaderInterceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import rss.RssFeedParser
import rss.RssItem
import app.stats.UrlWidgetStatsWrapper
import app.stats.RssStatsWrapper
import app.stats.StatsManager
import app.ui.AppUtils
import app.ui.ViewUtil
import app.ui.UrlHelper
import java.io.IOException
import javax.inject.Inject

class WidgetViewRssFeed @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr) {
    /**
     * Injected `lateinit` fields must be set before `initWidget` runs; reading one earlier throws
     * `UninitializedPropertyAccessException`.
     */
    @Inject
    lateinit var viewUtil: ViewUtil

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var preferencesHelper: AppPreferences

    /**
     * Bound in `onFinishInflate`, so every method that touches views needs inflation to have
     * finished first.
     */
    private lateinit var binding: RssFeedWidgetBinding2
    /**
     * Created in `initWidget`; the connectivity callbacks and `updateFeedItems` read it, so they
     * fail if they run before `initWidget`.
     */
    private lateinit var viewPagerAdapter: RssFeedAdapter
    /**
     * Filled in `onMeasure` from the measure specs, so these are the sizes the parent offered, not
     * the final measured size.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    /**
     * The article that was clicked in the feed, kept for the authorized check started by [checkPaidContent]
     * and used in [refreshData].
     */
    private var pendingArticle: RssItem? = null

    /**
     * Keeps the page indicator's current page in step with the pager's selected page.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            binding.content.pageIndicator.setCurrentPage(position)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = RssFeedWidgetBinding2.bind(this)
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)
        // In the layout editor preview the widget stops after base initialisation, so the adapter
        // and logo are never set up there.
        if (isInEditMode) return
        // Items with an empty URL ignore clicks, so `pendingArticle` only ever holds an article
        // that has a link.
        viewPagerAdapter = RssFeedAdapter(
            widget.isFullSizeImage, viewUtil
        ) { rssArticle ->
            if (rssArticle.url.isNotEmpty()) {
                pendingArticle = rssArticle // save clicked article for authorized check
                checkPaidContent(rssArticle.paidContentId)
            }
        }
        // Logo precedence: a remote logo URL with a valid context, then a drawable resource, else
        // the text title. For example, an empty `logoUrl` with `logoDrawable` 0 shows the title.
        if (!TextUtils.isEmpty(widget.logoUrl) && AppUtils.isContextValid(binding.content.logo.context)) {
            setRssLogoVisible(true)
            Glide.with(binding.content.logo.context)
                .load(widget.logoUrl)
                .into(binding.content.logo)
        } else if (widget.logoDrawable != 0) {
            setRssLogoVisible(true)
            binding.content.logo.setImageResource(widget.logoDrawable)
        } else {
            setRssLogoVisible(false)
        }
        // Registered on each `initWidget` call and removed only in `onDetachedFromWindow`.
        binding.content.carousel.pager.registerOnPageChangeCallback(pageChangeListener)
        // Posting defers the measurement display and the reload request until after the view has
        // been laid out, so `onMeasure` has recorded sizes.
        post { showMeasurement() }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The no-connection overlay and the reload on reconnect only apply while the feed has no
        // items.
        if (viewPagerAdapter.isEmpty()) binding.noConnection.noConnectionView.visibility = VISIBLE
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // On reconnect an empty feed hides the overlay after 1000 ms and fetches again; a feed
        // that already has items is left as is.
        if (viewPagerAdapter.isEmpty()) {
            viewUtil.setVisibilityDelayed(binding.noConnection.noConnectionView, false, 1000)
            loadRssFeed()
        }
    }

    /**
     * `INVISIBLE` rather than `GONE` keeps the hidden view's space, so the header height stays the
     * same whichever is shown.
     */
    private fun setRssLogoVisible(visible: Boolean) {
        if (visible) {
            binding.content.title.visibility = INVISIBLE
            binding.content.logo.visibility = VISIBLE
        } else {
            binding.content.title.visibility = VISIBLE
            binding.content.logo.visibility = INVISIBLE
        }
    }

    override fun reload() {
        Logger.channel.debug("WidgetViewRssFeed (${widget.name}) -> onReloadWidget")
        loadRssFeed()
    }

    private fun loadRssFeed() {
        Logger.channel.debug("parseRssUrl: ${widget.name}")
        // Network and parsing run off the main thread; only the view update switches back to
        // `Main`.
        CoroutineScope(Dispatchers.IO).launch {
            val url = urlHelper.getDashboardRssWidgetUrl(widget.url)
            val rssItems = parseFeed(url)
            withContext(Dispatchers.Main) {
                updateFeedItems(widget, rssItems)
            }
        }
    }

    /**
     * Catches I/O errors, bad URLs rejected by `Request.Builder` (`IllegalArgumentException`) and
     * XML errors, logs them, and returns an empty list. A non-success response or a null body also
     * yields an empty list. A new client carrying `HeaderInterceptor` is built on every call.
     */
    @WorkerThread
    private fun parseFeed(url: String): List<RssItem> {
        var rssItems = emptyList<RssItem>()
        try {
            val request = Request.Builder().url(url).build()
            val response = OkHttpClient.Builder()
                .addInterceptor(HeaderInterceptor(preferencesHelper, AssetSettings(context))).build()
                .newCall(request).execute()
            if (response.isSuccessful) {
                response.body?.string()?.let { xml ->
                    rssItems = RssFeedParser().parse(xml)
                }
            } else {
                Logger.channel.debug(
                    "WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml response unsuccessful: $response"
                )
            }
        } catch (e: IOException) {
            Logger.channel.error(
                e, "WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml error: ${e.message}"
            )
        } catch (e: IllegalArgumentException) {
            Logger.channel.error(
                e, "WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml error: ${e.message}"
            )
        } catch (e: XmlPullParserException) {
            Logger.channel.error(
                e, "WidgetViewRssFeed (${widget.name}) -> parseRssWidgetXml error: ${e.message}"
            )
        }
        return rssItems
    }

    @MainThread
    private fun updateFeedItems(widget: DashboardWidget, rssItems: List<RssItem>) {
        // The indicator's page count equals the item count, so an empty result gives zero pages.
        viewPagerAdapter.submitList(rssItems)

        binding.content.carousel.pager.adapter = viewPagerAdapter
        binding.content.pageIndicator.setAmountOfPages(rssItems.size)

        // Full-size mode turns the title white and pins the carousel to all four parent edges with
        // zero margins, so the item image fills the widget.
        if (widget.isFullSizeImage) {
            binding.content.title.setTextColor(ContextCompat.getColor(context, R.color.white))
            // remove any margin and constraints to make background image fullscreen
            val constraintLayout = binding.content.carousel.parent as ConstraintLayout
            val constraintSet = ConstraintSet()
            constraintSet.clone(constraintLayout)
            constraintSet.connect(
                binding.content.carousel.id, ConstraintSet.TOP, constraintLayout.id, ConstraintSet.TOP, 0
            )
            constraintSet.connect(
                binding.content.carousel.id, ConstraintSet.BOTTOM, constraintLayout.id, ConstraintSet.BOTTOM, 0
            )
            constraintSet.connect(
                binding.content.carousel.id, ConstraintSet.RIGHT, constraintLayout.id, ConstraintSet.RIGHT, 0
            )
            constraintSet.connect(
                binding.content.carousel.id, ConstraintSet.LEFT, constraintLayout.id, ConstraintSet.LEFT, 0
            )
            constraintSet.applyTo(constraintLayout)

            // The constraint set does not clear the layout params margins, so they are zeroed here
            // separately.
            val marginLayoutParams = (binding.content.carousel.layoutParams as ConstraintLayout.LayoutParams)
            marginLayoutParams.setMargins(0, 0, 0, 0)
            binding.content.carousel.layoutParams = marginLayoutParams
        }
        // Seconds are converted to milliseconds, so 5 gives 5000 ms. With 0 the carousel's
        // autoscroll settings are left untouched, and a touch stops the scrolling.
        if (widget.autoscrollEverySeconds != 0) {
            binding.content.carousel.autoScrollDelay = widget.autoscrollEverySeconds * 1000L
            binding.content.carousel.autoScrollEnabled = true
            binding.content.carousel.stopWhenTouch = true
        }
    }

    override fun refreshData() {
        val clickedArticle = pendingArticle
        // Without a stored article, which happens when no click preceded this call, only a warning
        // is logged.
        if (clickedArticle != null) {
            // if shouldOverrideUrlLoading handled the url, track the action, else track and open the link
            if (!urlHelper.shouldOverrideUrlLoading(context, dashboardCallback, clickedArticle.url)) {
                statsManager.trackEvent(
                    RssStatsWrapper(
                        StatsEvent.DashboardRSSWidgetOpenItem,
                        itemId = clickedArticle.articleId.orEmpty(),
                        feedUrl = widget.url,
                        feedTitle = null,
                        itemTitle = clickedArticle.subtitle.orEmpty(),
                        itemUrl = clickedArticle.url,
                        widgetName = widget.name
                    )
                )
                CoroutineScope(Dispatchers.IO).launch {
                    val feedItemUrl = urlHelper.resolveFeedItemUrl(clickedArticle.url.trim())
                    withContext(Dispatchers.Main) {
                        urlHelper.openLink(context, feedItemUrl, true, authHeaderType = widget.authHeaderType)
                    }
                }
            } else {
                Logger.channel.debug("Rss shouldOverrideUrlLoading: action valid! %s", clickedArticle.url)
                statsManager.trackEvent(
                    UrlWidgetStatsWrapper(StatsEvent.DashboardRssWidgetPerformURLAction, widget.name, clickedArticle.url)
                )
                // A widget-link event is tracked only when a parameter can be extracted from the
                // action URL.
                urlHelper.getUrlParameterFromMpsUrlAction(clickedArticle.url)
                    ?.let { parameter -> urlHelper.trackWidgetLinkOpened(parameter, widget.name) }
            }
        } else {
            Logger.channel.warn("The clicked article must be set before the authorized check.")
        }

        // Cleared in every branch, so a second `refreshData` without a new click only logs the
        // warning.
        pendingArticle = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the registration in `initWidget` so the pager no longer calls back into this
        // view after detach.
        binding.content.carousel.pager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Measure the size when this view gets drawn and show to the user on debug mode.
     */
    @SuppressLint("StringFormatMatches")
    private fun showMeasurement() {
        // Requests the first load through the base class before the measurement is logged.
        onReloadRequested()
        Logger.channel.debug("onMeasure POST WidgetViewRssFeed(${widget.name}): w=$measuredWidth, h=$measuredHeight")
        // The measurement overlay is shown only in debug builds or when developer mode is on.
        if (APAWlApp.isDebug() || preferencesHelper.developerMode) {
            findViewById<FrameLayout>(R.id.measurement).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_measurement).text =
                context.getString(R.string.dashboard_measurement, measuredWidth, measuredHeight)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Records the spec sizes before delegating, so `showMeasurement` reports the most recent
        // pass.
        measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    companion object
}

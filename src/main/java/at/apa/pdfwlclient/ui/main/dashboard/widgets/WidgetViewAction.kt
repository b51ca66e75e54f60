/*
 * Shows a dashboard widget whose background comes from a remote URL through ImageLoader or from a
 * drawable resource, with a placeholder that is hidden or shown by the load callbacks. initWidget
 * lays out the image, hooks the click on the wrapper parent to the paid-content check and starts
 * the background load. It then posts a step that reports the sizes captured in onMeasure.
 * refreshData hands the widget URL to UrlHelper and records statistics only when that URL was
 * handled.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.AppPreferences
import app.stats.UrlWidgetStatsWrapper
import app.stats.StatsManager
import app.ui.ImageLoader
import app.ui.UrlHelper
import app.ui.binding.WidgetViewActionBinding

class WidgetViewAction @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetView(context, attrs, defStyleAttr), ImageLoader.ImageLoadListener {

    /**
     * Bound in onFinishInflate; initWidget, reload and the image callbacks use it, so they rely on
     * inflation having finished first.
     */
    lateinit var binding: WidgetViewActionBinding
    /**
     * Hold the size part of the last measure specs rather than the final laid-out size;
     * showMeasurement displays them.
     */
    private var measuredWidth: Int = 0
    private var measuredHeight: Int = 0

    /**
     * These injected fields are lateinit, so injection has to happen before initWidget, reload,
     * showMeasurement or refreshData read them.
     */
    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var imageUtil: ImageLoader

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = WidgetViewActionBinding.bind(this)
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)
        binding.content.widgetActionImage.clipToOutline = true
        // For full-size images the ImageView is pinned to all four sides of its ConstraintLayout
        // parent and its margins are set to zero, so it covers the parent edge to edge.
        if (widget.isFullSizeImage) {
            (binding.content.widgetActionImage.parent as ConstraintLayout).let {
                // Make the ImageView fill its parent
                val set = ConstraintSet()
                set.clone(it)
                set.connect(binding.content.widgetActionImage.id, ConstraintSet.TOP, it.id, ConstraintSet.TOP, 0)
                set.connect(binding.content.widgetActionImage.id, ConstraintSet.BOTTOM, it.id, ConstraintSet.BOTTOM, 0)
                set.connect(binding.content.widgetActionImage.id, ConstraintSet.RIGHT, it.id, ConstraintSet.RIGHT, 0)
                set.connect(binding.content.widgetActionImage.id, ConstraintSet.LEFT, it.id, ConstraintSet.LEFT, 0)
                set.applyTo(it)
                binding.content.widgetActionImage.layoutParams =
                    (binding.content.widgetActionImage.layoutParams as ConstraintLayout.LayoutParams).apply {
                        setMargins(0, 0, 0, 0)
                    }
            }
        }

        (parent as? WidgetWrapperView)?.setOnClickListener {
            // The listener sits on the wrapper parent, not on this view; if the parent is not a
            // WidgetWrapperView, no click handling is set.
            onWrapperClick(widget)
        }

        // A remote URL takes precedence over a drawable; when neither is set, the placeholder
        // stays as inflated. The drawable branch hides the placeholder at once because no load
        // callback follows it.
        if (!isInEditMode) {
            // Show Background, either by url or drawable
            if (widget.backgroundUrl.isNotEmpty()) {
                // This view is passed as the listener, so onImageLoaded or onImageLoadFailed later
                // sets the placeholder's visibility.
                CoroutineScope(Dispatchers.Main).launch {
                    imageUtil.loadImage(
                        binding.content.widgetActionImage, widget.backgroundUrl, false, this@WidgetViewAction
                    )
                }
            } else if (widget.backgroundDrawable != 0) {
                binding.content.placeholderLayout.container.visibility = INVISIBLE
                binding.content.widgetActionImage.setImageResource(widget.backgroundDrawable)
            }
        }

        // Show the measured size once the layout has run
        post { this.showMeasurement(widget) }
    }

    /**
     * Repeats the background logic of initWidget and differs only in the boolean passed to
     * loadImage.
     */
    override fun reload() {
        Logger.info("WidgetViewAction (${widget.name}) -> onReloadWidget")
        if (widget.backgroundUrl.isNotEmpty()) {
            CoroutineScope(Dispatchers.Main).launch {
                imageUtil.loadImage(
                    binding.content.widgetActionImage,
                    widget.backgroundUrl,
                    true,
                    this@WidgetViewAction
                )
            }
        } else if (widget.backgroundDrawable != 0) {
            binding.content.placeholderLayout.container.visibility = INVISIBLE
            binding.content.widgetActionImage.setImageResource(widget.backgroundDrawable)
        }
    }

    /**
     * Runs from the post in initWidget, after a layout pass, so the logged values are those stored
     * by onMeasure.
     */
    private fun showMeasurement(widget: DashboardWidget) {
        onReloadRequested()
        Logger.info("WidgetViewAction (${widget.name}) -> onMeasure POST: w=${this.measuredWidth}, h=${this.measuredHeight}")
        // The size overlay appears only in debug builds or with developer mode on; otherwise the
        // size is only logged.
        if (APAWlApp.isDebug() || preferencesHelper.developerMode) {
            findViewById<FrameLayout>(R.id.measurement).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_measurement).text = context.getString(
                R.string.dashboard_measurement, measuredWidth, measuredHeight
            )
        }
    }

    private fun onWrapperClick(widget: DashboardWidget) {
        checkPaidContent(widget.paidContentType)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // MeasureSpec.getSize drops the mode bits, so an AT_MOST spec of 1080 px is stored as 1080
        // even if the view ends up smaller.
        this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        Logger.info("WidgetViewAction (${widget.name}) -> onMeasure: w=${measuredWidth}, h=${measuredHeight}")
    }

    override fun onImageLoaded(view: ImageView?) {
        Logger.info("WidgetViewAction (${widget.name}) -> onImageLoaded")
        // The placeholder is hidden once the image is shown and shown again on failure, so the
        // widget does not stay blank.
        binding.content.placeholderLayout.container.visibility = INVISIBLE
    }

    override fun onImageLoadFailed(view: ImageView?) {
        Logger.warning("WidgetViewAction (${widget.name}) -> onImageLoadFailed")
        binding.content.placeholderLayout.container.visibility = VISIBLE
    }

    /******************************************************************************************
     * PUBLIC METHODS
     */

    override fun refreshData() {
        val url = widget.url
        // handleUrlAction reports whether it acted on the URL. Only then is the action event
        // tracked, and a link-opened event is added when the URL yields a parameter, which is used
        // as the container name.
        if (urlHelper.handleUrlAction(context, dashboardCallback, url)) {
            statsManager.trackEvent(
                UrlWidgetStatsWrapper(
                    statsEvent = StatsEvent.DashboardActionWidgetPerformURLAction,
                    widgetName = widget.name,
                    url = url
                )
            )

            urlHelper.getUrlParameterFromMpsUrlAction(url)?.let {
                urlHelper.trackWidgetLinkOpened(widgetContainerName = it, widgetName = widget.name)
            }
        } else {
            Logger.warning("WidgetViewAction (${widget.name}) -> shouldOverrideUrlLoading: no valid mps-action: $url")
        }
    }

    companion object
}

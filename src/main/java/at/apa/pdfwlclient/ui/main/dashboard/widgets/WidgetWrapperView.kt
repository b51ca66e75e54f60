/*
 * Card container that builds a DashboardWidget from its XML attributes in init and hands it to
 * every WidgetView child added to it. The name and type are read first. The logo and background
 * drawables are then set for every type, and other fields are filled only for the keys that the
 * type's getAllowedKeys lists. Any exception while reading is logged, and the typed array is
 * recycled in every case.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.View
import androidx.cardview.widget.CardView
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AssetSettings
import logging.Logger

class WidgetWrapperView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attributeSet, defStyleAttr) {

    /**
     * widget is lateinit with no initializer, so assigning it from this init block, which sits
     * above its declaration, works.
     */
    init {
        context.theme.obtainStyledAttributes(attributeSet, R.styleable.WidgetView, 0, 0).apply {
            try {
                val name = getString(R.styleable.WidgetView_widget_name)?.trim() ?: ""

                // A missing widget_type attribute passes -1 to WidgetType.fromId.
                val widgetType = WidgetType.fromId(getInt(R.styleable.WidgetView_widget_type, -1))
                widget = DashboardWidget(name, widgetType)

                applyWidgetAttributes(widgetType, this)
            } catch (e: Exception) {
                // If the exception came before widget was assigned, the log uses an empty name
                // instead of reading the lateinit property.
                val widgetName = if (this@WidgetWrapperView::widget.isInitialized) widget.name else ""
                Logger.error("WidgetWrapperView ($widgetName) -> Exception: ${e.message}")
            } finally {
                recycle()
            }
        }
    }

    private lateinit var widget: DashboardWidget

    private fun getWidgetUrl(typedArray: TypedArray): String {
        // widget_url must reference a string resource. With the default 0, getString throws, and
        // the init catch logs it. {base} stands for the backend's base URL.
        val resourceId = typedArray.getResourceId(
            R.styleable.WidgetView_widget_url, 0
        )
        // A trailing slash on baseUrl is removed first, so a template like "{base}/path" ends up
        // with a single slash between the parts.
        return context.getString(resourceId).replace("{base}", AssetSettings(context).baseUrl.removeSuffix("/"))
    }

    /**
     * The drawable ids fall back to 0 when absent. The keys in the when are matched by string, so
     * any allowed key with no branch is ignored.
     */
    private fun applyWidgetAttributes(
        widgetType: WidgetType, typedArray: TypedArray
    ) {
        widget.run {
            logoDrawable = typedArray.getResourceId(R.styleable.WidgetView_widget_logo_drawable, 0)
            backgroundDrawable = typedArray.getResourceId(R.styleable.WidgetView_widget_background_drawable, 0)
        }

        widgetType.getAllowedKeys().forEach { key ->
            when (key) {
                "isFullSizeImage" -> {
                    widget.isFullSizeImage = typedArray.getBoolean(R.styleable.WidgetView_widget_fullsizeimage, false)
                }

                "backgroundUrl" -> {
                    widget.backgroundUrl = typedArray.getString(R.styleable.WidgetView_widget_background_url)?.trim() ?: ""
                }

                "isWeekliWidget" -> {
                    widget.isWeekliWidget = typedArray.getBoolean(R.styleable.WidgetView_widget_is_weekli, false)
                }

                "autoscrollEverySeconds" -> {
                    widget.autoscrollEverySeconds = typedArray.getInteger(R.styleable.WidgetView_widget_autoscrollEverySeconds, 0)
                }

                "updateIntervalInMinutes" -> {
                    // The interval is clamped to 5..15 minutes: 3 becomes 5, 30 becomes 15, and a
                    // missing value defaults to 5.
                    widget.updateIntervalInMinutes = typedArray.getInt(R.styleable.WidgetView_widget_update_interval_in_minutes, 5)
                        .coerceIn(5, 15)
                }

                "issueStatusIconColor" -> {
                    widget.issueStatusIconColor = typedArray.getInteger(R.styleable.WidgetView_widget_issue_statusicon_color, 0)
                }

                "key" -> {
                    widget.key = typedArray.getString(R.styleable.WidgetView_widget_key)?.trim() ?: ""
                }

                "url" -> {
                    widget.url = getWidgetUrl(typedArray)
                }

                "paidContentType" -> {
                    widget.paidContentType = typedArray.getString(R.styleable.WidgetView_widget_paid_content_type) ?: ""
                }

                "issueDateColor" -> {
                    widget.issueDateColor = typedArray.getInteger(R.styleable.WidgetView_widget_issue_date_color, 0)
                }

                "logoUrl" -> {
                    widget.logoUrl = typedArray.getString(R.styleable.WidgetView_widget_logo_url)?.trim() ?: ""
                }

                "isNeedsLocation" -> {
                    widget.isNeedsLocation = typedArray.getBoolean(R.styleable.WidgetView_widget_needsLocation, false)
                }

                "authHeaderType" -> {
                    // Unlike the other string fields, this one stays null when the attribute is
                    // absent.
                    widget.authHeaderType = typedArray.getString(R.styleable.WidgetView_widget_authHeaderType)
                }
            }
        }

    }

    /**
     * Children inflated from XML are added after the constructor's init has run, so widget has
     * already been assigned when initWidget is called.
     */
    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        if (child is WidgetView) {
            child.initWidget(widget)
        }
    }

    companion object
}

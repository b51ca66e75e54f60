package app.ui

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.Display
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import at.apa.pdfwlclient.whitelabel.R

import logging.Logger
import kotlin.math.roundToInt

/**
 * Class to support new methods for views
 */
class ViewUtil(private val context: Context) {

    private fun applyVisibility(visible: Boolean, view: View?) {
        if (visible) {
            view?.visibility = View.VISIBLE
        } else {
            view?.visibility = View.INVISIBLE
        }
    }

    /**
     * calculates the resulting left and right padding for devices
     *
     * @return intArray with left and right padding [leftPadding, rightPadding]
     */
    fun calculateContentPadding(): IntArray {
        // Width of the whole default display, not of this window, so the padding ignores
        // split-screen or window insets.
        val mScreenWidth = getScreenSize(context)[0]
        val mTabletContentWidth = context.resources.getDimension(R.dimen.audioplayer_tablet_content_width).toInt()
        // Centres a fixed-width content column on tablets, e.g. 1601 px screen and 1200 px content
        // give (1601 - 1200) / 2 = 200 px per side, with the odd pixel dropped. Phones always get
        // 0.
        val padding =
            if (context.resources.getBoolean(R.bool.isTablet))
                (mScreenWidth - mTabletContentWidth) / 2 else 0
        Logger.instance.debug(
            "Audio -> calculateContentPadding: mScreenWidth=$mScreenWidth, tabletWidth=$mTabletContentWidth, leftPadding=$padding, rightPadding=$padding"
        )
        // Left and right are always equal; the array form keeps the documented [left, right]
        // contract.
        return intArrayOf(padding, padding)
    }

    /**
     * This method converts dp unit to equivalent device specific value in pixels.
     *
     * @param dp      A value in dp (Device independent pixels). Unit to convert.
     * @return An int value to represent px equivalent to dp depending on device density
     */
    fun dpToPx(dp: Float): Int {
        // Uses system resources rather than this context, so any density override on the context
        // is ignored. Example: density 2.75 and 16 dp give 44 px after rounding.
        val density = Resources.getSystem().displayMetrics.density
        return px(dp * density)
    }

    /**
     * This method converts px unit to equivalent device specific value in dp.
     *
     * @param px A value in px (pixels). Unit to convert.
     * @return A value in dp (Device independent pixels)
     */
    fun pxToDp(px: Float): Float {
        val displayMetrics = Resources.getSystem().displayMetrics
        // densityDpi / 160 is the scale factor, e.g. 480 dpi gives 3, so 90 px becomes 30 dp. The
        // result is not rounded.
        return px / (displayMetrics.densityDpi / 160f)
    }

    private fun px(px: Float): Int {
        return px.roundToInt()
    }

    /**
     * get actionbar height
     */
    fun getActionBarHeight(): Int {
        var result = 0
        val tv = TypedValue()
        // Returns 0 when the theme does not define actionBarSize.
        val resolved = context.theme.resolveAttribute(android.R.attr.actionBarSize, tv, true)
        if (resolved) {
            result = TypedValue.complexToDimensionPixelSize(tv.data, context.resources.displayMetrics)
        }
        return result
    }

    /**
     * Get screen dimensions width and height (Unit for this method is pixels)
     *
     * @return intArray with [width, height]
     */
    fun getScreenSize(context: Context): IntArray {
        return getSize(context)
    }

    private fun getSize(context: Context): IntArray {
        // Metrics come from a context bound to the default display, so the values follow the
        // current orientation (width and height swap on rotation).
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val display = displayManager.getDisplay(Display.DEFAULT_DISPLAY)
        val realContext: Context = context.createDisplayContext(display)
        val displayMetrics: DisplayMetrics = realContext.resources.displayMetrics
        val widthPixels = displayMetrics.widthPixels
        val heightPixels = displayMetrics.heightPixels
        return intArrayOf(widthPixels, heightPixels)
    }

    /**
     * Measures text height based on width and TextSize of textview.
     *
     * @param text Text to measure.
     * @param textSize TextSize in pixels.
     * @param width Width to measure/scale the text to.
     * @return The measured height of the text.
     */
    fun measureTextHeight(text: String, textSize: Int, width: Int): Int {
        // A throwaway TextView is used only for measuring; it is never attached, so its layout
        // params play no part.
        val textView = TextView(context)
        textView.text = text
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        // Width is a ceiling (AT_MOST) and height is unbounded, so the result is the height of the
        // wrapped text at that width.
        textView.measure(
            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        return textView.measuredHeight
    }

    /**
     * adjust visibility of menu icons according to the web view history at the moment
     */
    fun updateWebNavigationIcons(webView: WebView, menu: Menu) {
        // back button
        if (webView.canGoBack()) {
            // Dimmed alpha and isEnabled are set together so the icon looks disabled and also
            // ignores taps.
            menu.findItem(R.id.menu_back).icon?.alpha = 255 // enabled
            menu.findItem(R.id.menu_back).isEnabled = true
        } else {
            menu.findItem(R.id.menu_back).icon?.alpha = 100 // disabled
            menu.findItem(R.id.menu_back).isEnabled = false
        }
        // forward button
        if (webView.canGoForward()) {
            menu.findItem(R.id.menu_forward).icon?.alpha = 255 // enabled
            menu.findItem(R.id.menu_forward).isEnabled = true
        } else {
            menu.findItem(R.id.menu_forward).icon?.alpha = 100 // disabled
            menu.findItem(R.id.menu_forward).isEnabled = false
        }
    }

    fun hideKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // The decor view's token hides the keyboard whatever view currently has focus.
        inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /**
     * Binds the configuration values to the 'no connection' Layout.
     *
     * @param config                  Values to be binded.
     * @param constraintLayoutNoConnection Constraint Layout to bind the views to.
     */
    fun bindNoConnection(config: NoConnectionConfig, constraintLayoutNoConnection: ConstraintLayout) {
        val textNoConnectionHeader = constraintLayoutNoConnection.findViewById<TextView>(R.id.tv_noconnection_header)
        val textNoConnectionText = constraintLayoutNoConnection.findViewById<TextView>(R.id.tv_noconnection_text)
        val imageNoConnectionIcon = constraintLayoutNoConnection.findViewById<ImageView>(R.id.iv_noconnection_icon)

        // Icon, texts and colours all come from the config. The icon tint replaces the drawable's
        // own colours through SRC_IN.
        imageNoConnectionIcon.setImageResource(config.getIconRes)
        textNoConnectionHeader.setText(config.getHeaderText)
        textNoConnectionText.setText(config.getText)
        imageNoConnectionIcon.setColorFilter(
            ContextCompat.getColor(
                imageNoConnectionIcon.context,
                config.getIconColor
            ), PorterDuff.Mode.SRC_IN
        )
        textNoConnectionHeader.setTextColor(ContextCompat.getColor(textNoConnectionHeader.context, config.getHeaderColor))
        textNoConnectionText.setTextColor(ContextCompat.getColor(textNoConnectionText.context, config.getTextColor))
    }

    /**
     * Binds the definitions to the specific 'no content' layout.
     *
     * @param noContentType           Values to be bound.
     * @param constraintLayoutNoContent Constraint Layout to bind the views to.
     */
    fun bindNoContent(noContentType: String, constraintLayoutNoContent: ConstraintLayout) {
        val textNoContentHeader = constraintLayoutNoContent.findViewById<TextView>(R.id.tv_nocontent_header)
        val textNoContentSubHeader = constraintLayoutNoContent.findViewById<TextView>(R.id.tv_nocontent_subheader)
        val textNoContentText = constraintLayoutNoContent.findViewById<TextView>(R.id.tv_nocontent_text)
        val imageNoContentIcon = constraintLayoutNoContent.findViewById<ImageView>(R.id.iv_nocontent_icon)

        // The icon is made visible for any type. An unknown type leaves the image and texts as
        // they were before.
        imageNoContentIcon.visibility = View.VISIBLE

        when(noContentType) {
            "NOCONTENT_TYPE_BOOKMARK" -> {
                imageNoContentIcon.setImageResource(R.drawable.ic_bookmark_24dp)

                textNoContentHeader.setText(R.string.nocontent_bookmark_header)
                textNoContentSubHeader.setText(R.string.nocontent_bookmark_subheader)
                textNoContentText.setText(R.string.nocontent_bookmark_text)
            }
            "NOCONTENT_TYPE_GRIDSHELF" -> {
                imageNoContentIcon.setImageResource(R.drawable.ic_import_contacts_black_24dp)

                textNoContentHeader.setText(R.string.nocontent_gridshelf_header)
                textNoContentSubHeader.setText(R.string.nocontent_gridshelf_subheader)
                textNoContentText.setText(R.string.nocontent_gridshelf_text)
            }
            "NOCONTENT_TYPE_MYISSUES" -> {
                imageNoContentIcon.setImageResource(R.drawable.ic_import_contacts_black_24dp)

                textNoContentHeader.setText(R.string.nocontent_myissues_header)
                textNoContentSubHeader.setText(R.string.nocontent_myissues_subheader)
                textNoContentText.setText(R.string.nocontent_myissues_text)
            }
        }
    }

    /**
     * Tints all menu icons in the provided menu with the given color resource id.
     */
    fun tintMenuIcons(context: Context, menu: Menu, @ColorRes colorResId: Int) {
        val color = ContextCompat.getColor(context, colorResId)

        // Items without an icon are skipped by tintDrawable's null check.
        for (i in 0 until menu.size()) {
            tintDrawable(menu.getItem(i).icon, color)
        }
    }

    /**
     * Tints a single drawable with the given color.
     */
    fun tintDrawable(drawable: Drawable?, color: Int) {
        drawable?.let {
            // The tint goes to the wrapped drawable. Where wrap returns the same instance, the
            // menu item's own icon is tinted.
            val wrapDrawable = DrawableCompat.wrap(it)
            DrawableCompat.setTint(wrapDrawable, color)
        }
    }

    /**
     * Checks whether the menuItem is not null. Visibility is changed based on the given boolean.
     */
    fun setMenuItemVisible(menuItem: MenuItem?, visible: Boolean) {
        menuItem?.let {
            if (visible) {
                it.setVisible(true)
            } else {
                it.setVisible(false)
            }
        }
    }

    /**
     * The delay is in milliseconds. A null view posts nothing. The Handler is not kept, so the
     * posted change cannot be removed and it keeps the view reachable until it runs.
     */
    fun setVisibilityDelayed(view: View?, visible: Boolean, delay: Int) {
        if (view != null) {
            val handler = Handler(Looper.getMainLooper())
            // Runs on the main looper, so this may be called from any thread.
            handler.postDelayed({ applyVisibility(visible, view) }, delay.toLong())
        }
    }
}

package app.ui

import android.graphics.Color
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager

import androidx.core.view.WindowInsetsControllerCompat

import logging.Logger

/**
 * Helper object for managing system bars (status bar, navigation bar) appearance
 * and behavior (e.g., fullscreen mode, icon and color changes) in different UI contexts.
 *
 * This object provides functions to configure the system bars based on light or dark modes,
 * as well as enabling edge-to-edge or fullscreen mode.
 */
object SystemBarsHelper {

    /**
     * Applies dark status bar styling (white icons and text).
     *
     * @param window The window for which the status bar appearance should be changed.
     */
    private fun applyDarkStatusBar(window: Window) {
        Logger.instance.info("UI -> changeStatusBarColorToDark (dark statusBar with white icons and text)")
        // insetsController exists only from API 30. The mask limits the change to the status-bar
        // flag, and the value 0 clears it.
        window.insetsController?.setSystemBarsAppearance(
            0, // No flags (no light theme means dark content)
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS //set status bar to dark
        )
        //Backward compatibility
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
    }

    /**
     * Applies light status bar styling (dark icons and text).
     *
     * @param window The window for which the status bar appearance should be changed.
     */
    private fun applyLightStatusBar(window: Window) {
        Logger.instance.info("UI -> changeStatusBarColorToLight (light statusBar with dark icons and text)")
        window.insetsController?.setSystemBarsAppearance(
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, // Use light theme for status bar (dark content)
            WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS // Apply for status bar
        )
        // Backward compatibility
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
    }

    /**
     * Sets the navigation bar appearance based on the dark mode setting.
     *
     * @param window The window for which the navigation bar appearance should be set.
     * @param isDarkMode If `true`, the navigation bar will use light icons and text.
     * If `false`, it will use dark icons and text.
     */
    fun applyNavigationBarForDarkMode(window: Window, isDarkMode: Boolean) {
        Logger.instance.info("UI -> changeNavigationBarColorForDarkMode (darkMode: $isDarkMode)")
        // Light navigation-bar appearance means dark icons, so it is the inverse of dark mode.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightNavigationBars =
            !isDarkMode //When DarkMode is off - set navigation bar icons to dark
    }

    /**
     * Sets the status bar appearance dynamically based on the reference color.
     * If the reference color is dark, the status bar will use light icons and text; otherwise, it will use dark icons and text.
     *
     * @param referenceColor The reference color used to determine the status bar content's brightness (dark or light).
     * @param window The window for which the status bar color should be set.
     */
    fun applyEdgeToEdgeStatusBar(referenceColor: Int, window: Window) {
        // The icon colour is chosen against the colour drawn behind the status bar, because
        // edge-to-edge content shows through it.
        val isDark = isColorDark(referenceColor)
        Logger.instance.info("UI -> changeStatusBarColorForEdgeToEdge (referenceColorIsDark: $isDark, referenceColor: $referenceColor)")
        if (isDark) {
            applyDarkStatusBar(window)
        } else {
            applyLightStatusBar(window)
        }
    }

    /**
     * Enables fullscreen mode by removing the status and navigation bars.
     *
     * @param window The window to modify for fullscreen mode.
     */
    fun enableFullscreen(window: Window) {
        // Lets content extend into the cutout on the short edges, so no black band is left where
        // the status bar was.
        window.attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES

        window.insetsController?.let { // Check if insetsController is available
            it.hide(WindowInsets.Type.systemBars()) // Hide status and navigation bars
            // A swipe shows the bars only temporarily and they hide again, so fullscreen is kept.
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }

    /**
     * Determines whether a given color is perceived as dark based on its weighted luminance.
     * The brightness is calculated from the weighted red, green, and blue components of the color.
     * A higher brightness means the color is lighter, and a lower brightness indicates a darker color.
     *
     * @param color The color to be evaluated, represented as an integer (ARGB format).
     *
     * @return `true` if the color is considered dark, `false` if it is considered light.
     */
    fun isColorDark(color: Int): Boolean {
        // The colour is weighted by perceived brightness, and alpha is ignored. Examples: white
        // gives 0, pure red gives 1 - 0.299 = 0.701, mid-grey 128 gives about 0.498.
        val darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255
        // Dark means brightness of about 140 of 255 or less.
        return darkness >= 0.45
    }

    /**
     * Shows system bars again in edge-to-edge mode.
     *
     * @param window The window to modify for showing system bars.
     */
    fun showSystemBars(window: Window) {
        window.insetsController?.let {
            it.show(WindowInsets.Type.systemBars())  // Show the system bars
            it.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    }
}

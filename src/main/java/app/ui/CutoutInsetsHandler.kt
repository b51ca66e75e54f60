/*
 * Draws a solid colored bar over a display cutout on the left or right edge of the window, using
 * the decor view's foreground. The owner passes each new WindowInsetsCompat to
 * onWindowInsetsChanged, which picks the side and the bar width.
 */
package app.ui

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat
import kotlin.math.max

class CutoutInsetsHandler(private val decorView: View, @ColorInt color: Int) {
    // Colored bars drawn as foreground over a left or right display cutout
    private val leftInsetDrawable = LayerDrawable(arrayOf<Drawable>(ColorDrawable(color))).apply {
        setLayerGravity(0, Gravity.LEFT)
    }
    private val rightInsetDrawable = LayerDrawable(arrayOf<Drawable>(ColorDrawable(color))).apply {
        setLayerGravity(0, Gravity.RIGHT)
    }

    private fun applyCutoutForeground(cutout: Insets, navigationBars: Insets) {
        // A left cutout wins over a right one. The bar is as wide as the larger of the cutout and
        // navigation-bar insets on that side, so cutout 80 and navigation bar 120 give 120 px.
        // With no side cutout, the foreground is cleared.
        decorView.foreground = when {
            cutout.left > 0 -> leftInsetDrawable.apply {
                setLayerWidth(0, max(cutout.left, navigationBars.left))
            }
            cutout.right > 0 -> rightInsetDrawable.apply {
                setLayerWidth(0, max(cutout.right, navigationBars.right))
            }
            else -> null
        }
    }

    fun onWindowInsetsChanged(insets: WindowInsetsCompat) {
        val cutout = insets.getInsets(WindowInsetsCompat.Type.displayCutout())
        val navigationBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        applyCutoutForeground(cutout, navigationBars)
    }
}

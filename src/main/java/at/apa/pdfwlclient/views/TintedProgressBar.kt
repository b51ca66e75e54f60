/*
 * Applies an optional XML tint to the indeterminate spinner as a one-colour state list, on top of
 * the platform progress bar style given as the default style attribute.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import at.apa.pdfwlclient.whitelabel.R

/**
 * Indeterminate progress spinner tinted with the tint_color attribute; without it the theme's
 * colour stays.
 */
class TintedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyle
) : ProgressBar(context, attrs, defStyleAttr) {

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.TintedProgressBar, defStyleAttr, 0)
        try {
            // The tint changes only when the attribute is present, so the 0 fallback of getColor
            // is not reached and the style's tint stays otherwise.
            if (a.hasValue(R.styleable.TintedProgressBar_tint_color)) {
                indeterminateTintList = ColorStateList.valueOf(a.getColor(R.styleable.TintedProgressBar_tint_color, 0))
            }
        } finally {
            a.recycle()
        }
    }
}

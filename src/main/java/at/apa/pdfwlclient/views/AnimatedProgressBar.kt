/*
 * Animates the inherited progress property through setProgress with an ObjectAnimator. Only one
 * animator is kept: a new value cancels the old animation, and detaching from the window cancels
 * it as well.
 */
package at.apa.pdfwlclient.views

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.DecelerateInterpolator
import android.widget.ProgressBar

/**
 * Horizontal progress bar that moves to a new progress value in a short animation instead of
 * jumping there. Progress runs from 0 to max (android:max, 100 by default).
 */
open class AnimatedProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.progressBarStyleHorizontal
) : ProgressBar(context, attrs, defStyleAttr) {

    private var animator: ObjectAnimator? = null

    /** Animates from the current progress to [value]; a running animation is replaced. */
    fun setAnimatedProgress(value: Int) {
        animator?.cancel()
        // From 20 to 80, the bar moves fast at first and slows down over 300 ms; it always starts
        // from the current progress, even in the middle of an animation.
        animator = ObjectAnimator.ofInt(this, "progress", progress, value).apply {
            duration = ANIMATION_DURATION_MS
            interpolator = DecelerateInterpolator()
            start()
        }
    }

    override fun onDetachedFromWindow() {
        animator?.cancel()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val ANIMATION_DURATION_MS = 300L
    }
}

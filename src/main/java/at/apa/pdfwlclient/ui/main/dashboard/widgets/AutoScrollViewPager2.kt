/*
 * Wraps a ViewPager2 in a FrameLayout and, when autoScrollEnabled is set, moves it one page
 * forward after autoScrollDelay milliseconds, wrapping from the last page back to the first. The
 * page callback drives the loop: each selected page restarts the timer, and the posted scroll
 * selects the next page, which fires the callback again. Touches pause and resume the loop when
 * stopWhenTouch is set, and attach and visibility changes start or stop it.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.viewpager2.widget.ViewPager2
import logging.Logger

class AutoScrollViewPager2(context: Context, attr: AttributeSet) : FrameLayout(context, attr) {
    /**
     * Built from the same attributes as the wrapper, so XML attributes given to this layout also
     * reach the pager.
     */
    val pager: ViewPager2 = ViewPager2(context, attr)
    var autoScrollEnabled: Boolean = false
    var autoScrollDelay: Long = 2000
    var stopWhenTouch: Boolean = true

    /**
     * Set by startAutoScroll and cleared by stopAutoScroll; onVisibilityChanged reads it so it
     * does not restart a timer that is already pending.
     */
    private var running = false
    private val handler = Handler(Looper.getMainLooper())
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            if (autoScrollEnabled) {
                startAutoScroll()
            }
        }
    }

    init {
        this.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        this.pager.registerOnPageChangeCallback(pageChangeCallback)
        this.pager.offscreenPageLimit = 2
        addView(this.pager)
    }

    private fun scrollToNextPage() {
        if (pager.adapter?.itemCount == 0) {
            return
        }

        // Wraps around: with three items and currentItem 2, the next page is 0; otherwise the
        // index moves up by one.
        if (pager.currentItem == (pager.adapter?.itemCount ?: 0) - 1) {
            pager.currentItem = 0
        } else if (pager.currentItem < pager.adapter?.itemCount ?: 0) {
            pager.currentItem = pager.currentItem + 1
            pager.currentItem = pager.currentItem
        }
    }

    private fun startAutoScroll() {
        // Clears every pending post on this handler first, so repeated calls leave at most one
        // scheduled scroll.
        handler.removeCallbacksAndMessages(null)
        running = true
        handler.postDelayed({ scrollToNextPage() }, autoScrollDelay)
    }

    private fun stopAutoScroll() {
        handler.removeCallbacksAndMessages(null)
        running = false
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (autoScrollEnabled && stopWhenTouch) {
            // A press pauses the timer, and a release, cancel or outside touch restarts it with a
            // full delay; the event is still passed on so the pager can be swiped by hand.
            when (event?.action) {
                MotionEvent.ACTION_DOWN -> stopAutoScroll()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_OUTSIDE, MotionEvent.ACTION_CANCEL -> startAutoScroll()
            }
        }

        return super.dispatchTouchEvent(event)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
        pager.registerOnPageChangeCallback(pageChangeCallback)
        if (autoScrollEnabled) startAutoScroll()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pager.unregisterOnPageChangeCallback(pageChangeCallback)
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        if (autoScrollEnabled) {
            when (visibility) {
                VISIBLE -> {
                    Logger.info("AutoScroll is Visible")
                    if (!running) {
                        startAutoScroll()
                    }
                }

                GONE, INVISIBLE -> {
                    Logger.info("AutoScroll is Gone or Invisible")
                    stopAutoScroll()
                }
            }
        }
    }
}

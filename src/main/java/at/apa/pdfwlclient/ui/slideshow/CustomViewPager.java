/*
 * ViewPager whose swipe paging can be switched off at runtime by setPagingEnabled. While disabled,
 * it neither intercepts nor handles touches, so they stay with its children.
 */
package at.apa.pdfwlclient.ui.slideshow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts true, so paging works until it is switched off.
     */
    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // Not intercepting leaves the gesture to the child views.
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false consumes nothing, so no drag can start.
        return false;
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}

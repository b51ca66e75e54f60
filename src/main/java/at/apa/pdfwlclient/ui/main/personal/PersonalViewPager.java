/*
 * ViewPager whose swipe paging can be switched off at runtime by setPagingEnabled. While disabled,
 * it neither intercepts nor handles touches, so they stay with its children.
 */
package at.apa.pdfwlclient.ui.main.personal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PersonalViewPager extends ViewPager {

    /**
     * Starts true, so paging works until it is switched off.
     */
    private boolean pagingEnabled = true;

    public PersonalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onInterceptTouchEvent(event);
        }
        // Not intercepting leaves the gesture to the child views instead of turning it into a page
        // swipe.
        return false;
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        if (this.pagingEnabled) {
            return super.onTouchEvent(event);
        }
        // Returning false consumes nothing, so a touch that reaches the pager cannot start a drag.
        return false;
    }

    /**
     * Takes effect from the next touch event. A gesture the pager is already handling stops being
     * processed once this is set to false.
     */
    public void setPagingEnabled(boolean b) {
        this.pagingEnabled = b;
    }
}

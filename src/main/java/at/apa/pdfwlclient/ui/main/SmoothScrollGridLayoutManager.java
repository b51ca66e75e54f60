/*
 * Grid layout manager whose smooth scroll to a position is run by its own LinearSmoothScroller at
 * a fixed speed that depends on screen density. The scroller asks this manager for the scroll
 * direction, and its speed is 100 ms per inch of travel. For example, at 480 dpi each pixel takes
 * 100/480 ≈ 0.21 ms, so a 1000-pixel scroll lasts about 208 ms.
 */
package at.apa.pdfwlclient.ui.main;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import timber.log.Timber;

/**
 * Smooth Scroll- GridLayout Manager
 */

public class SmoothScrollGridLayoutManager extends GridLayoutManager {
    public SmoothScrollGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {

        // The superclass call starts the default scroller first. The startSmoothScroll call below
        // then replaces it, because RecyclerView stops a running smooth scroller when another one
        // is started.
        super.smoothScrollToPosition(recyclerView, state, position);
        Timber.d("smoothScrollToPosition() position: %s", position);
        LinearSmoothScroller smoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    //This controls the direction in which smoothScroll looks
                    //for your view

                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Uses GridLayoutManager's own vector, so the scroller heads toward the
                        // target position relative to the views currently laid out.
                        return SmoothScrollGridLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    //This returns the milliseconds it takes to
                    //scroll one pixel.
                    @Override
                    protected float calculateSpeedPerPixel
                    (DisplayMetrics displayMetrics) {
                        // Pixels per inch equals densityDpi, so this gives 100 ms per inch on any
                        // screen.
                        return 100f / displayMetrics.densityDpi;
                    }
                };

        // The target must be set before starting, or the scroller has no position to seek.
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}

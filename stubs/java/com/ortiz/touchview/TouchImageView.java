/*
 * Stand-in for com.ortiz.touchview.TouchImageView (MikeOrtiz/TouchImageView), which no registry here
 * serves. A plain zoomable ImageView: pinch to zoom between 1x and 4x around the fingers, drag to
 * move a zoomed image, double tap to go back to the whole image. The app uses it only as the view
 * type of the slideshow image.
 */
package com.ortiz.touchview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class TouchImageView extends AppCompatImageView {
    private static final float MAX_ZOOM = 4f;

    private final Matrix zoomMatrix = new Matrix();
    private float zoom = 1f;
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float target = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = target / zoom;
                zoom = target;
                zoomMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyZoom();
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (zoom <= 1f) {
                    return false;
                }
                // Moves the image with no bound, so it can be dragged out of view; the library
                // keeps the drag within the image's edges and lets a fling carry on.
                zoomMatrix.postTranslate(-distanceX, -distanceY);
                applyZoom();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Always goes back to 1x; the library's double tap instead zooms in when the image
                // is at its smallest and animates the change.
                resetZoom();
                return true;
            }
        });
    }

    /** The current zoom factor, 1 for the whole image. */
    public float getCurrentZoom() {
        return zoom;
    }

    /** Shows the whole image again. */
    public void resetZoom() {
        zoom = 1f;
        zoomMatrix.reset();
        applyZoom();
    }

    private void applyZoom() {
        // The zoom works on what FIT_CENTER shows; at 1x the plain scale type is used again.
        if (zoom <= 1f) {
            zoomMatrix.reset();
            setScaleType(ScaleType.FIT_CENTER);
            return;
        }
        Matrix fit = new Matrix(getImageMatrix());
        setScaleType(ScaleType.MATRIX);
        fit.postConcat(zoomMatrix);
        setImageMatrix(fit);
        zoomMatrix.reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        handled = gestureDetector.onTouchEvent(event) || handled;
        if (zoom > 1f && getParent() != null) {
            // A zoomed image keeps the gesture from the pager around it.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return handled || super.onTouchEvent(event);
    }
}

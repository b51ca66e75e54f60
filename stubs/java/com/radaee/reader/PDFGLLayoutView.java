/*
 * Stand-in for com.radaee.reader.PDFGLLayoutView of the Radaee PDF renderer SDK, which no registry
 * here serves. A plain View: it shows one page of a SuperDoc at a time as the page's thumbnail,
 * fitted into the view, pages on with a horizontal swipe, reports taps in page coordinates and lets
 * the listener draw over the page.
 */
package com.radaee.reader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.radaee.pdf.SuperDoc;

import java.io.FileInputStream;
import java.io.IOException;

public class PDFGLLayoutView extends View {

    public interface Listener {
        void onPageChanged(int pageIndex);

        /** x and y are in pixels of the shown page, whose size is pageWidth x pageHeight. */
        void onBlankTapped(int pageIndex, float x, float y, int pageWidth, int pageHeight);

        /** Draws over the page; a point at fraction f of the page width lies at f * pageWidth - offsetX. */
        void onDrawOverlay(Canvas canvas, int pageIndex, float offsetX, float offsetY, int pageWidth, int pageHeight);
    }

    private final Paint pagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect pageRect = new Rect();
    private final GestureDetector gestureDetector;
    private SuperDoc doc;
    private Listener listener;
    private int currentPage = -1;
    private Bitmap pageBitmap;

    public PDFGLLayoutView(Context context) {
        this(context, null);
    }

    public PDFGLLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only taps and horizontal flings are handled, with no pinch zoom or page scrolling, both
        // of which the SDK's reader view supports.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listener != null && currentPage >= 0 && layoutPage() && pageRect.contains((int) e.getX(), (int) e.getY())) {
                    listener.onBlankTapped(currentPage, e.getX() - pageRect.left, e.getY() - pageRect.top, pageRect.width(), pageRect.height());
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // Jumps straight to the next page with no page-turn animation, unlike the SDK's
                // reader.
                goToPage(velocityX < 0 ? currentPage + 1 : currentPage - 1);
                return true;
            }
        });
    }

    public void open(SuperDoc doc, Listener listener) {
        this.doc = doc;
        this.listener = listener;
        currentPage = -1;
    }

    public void close() {
        doc = null;
        listener = null;
        pageBitmap = null;
        currentPage = -1;
    }

    public int getPageCount() {
        return doc == null ? 0 : doc.GetPageCount();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /** Pages outside the document are ignored. */
    public void goToPage(int index) {
        if (doc == null || index < 0 || index >= doc.GetPageCount() || index == currentPage) {
            return;
        }
        currentPage = index;
        loadPage();
        if (listener != null) {
            listener.onPageChanged(index);
        }
    }

    /** Redraws the page at index if it is the one shown, e.g. once its file has arrived. */
    public void PDFUpdateCurrPage(String issueId, int index) {
        if (index == currentPage) {
            loadPage();
        }
    }

    /** Page sizes changed (scaled by factor); the shown page is laid out again. */
    public void refreshAfterPageSizeReset(String issueId, int index, float factor) {
        loadPage();
    }

    private void loadPage() {
        SuperDoc.DocInfo info = doc.getDocInfo(currentPage);
        pageBitmap = null;
        if (info.thumbnailPath != null) {
            try (FileInputStream in = new FileInputStream(info.thumbnailPath)) {
                pageBitmap = BitmapFactory.decodeStream(in);
            } catch (IOException e) {
                // no thumbnail: the page shows blank
            }
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    /** Fits the shown page into the view: sets pageRect; false while the view has no size. */
    private boolean layoutPage() {
        SuperDoc.DocInfo info = doc.getDocInfo(currentPage);
        float pageWidth = pageBitmap != null ? pageBitmap.getWidth() : Math.max(info.widthThumbnail, 1);
        float pageHeight = pageBitmap != null ? pageBitmap.getHeight() : Math.max(info.heightThumbnail, 1);
        float scale = Math.min(getWidth() / pageWidth, getHeight() / pageHeight);
        int width = Math.round(pageWidth * scale);
        int height = Math.round(pageHeight * scale);
        int left = (getWidth() - width) / 2;
        int top = (getHeight() - height) / 2;
        pageRect.set(left, top, left + width, top + height);
        return width > 0 && height > 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (doc == null || currentPage < 0) {
            return;
        }
        layoutPage();
        if (pageBitmap != null) {
            canvas.drawBitmap(pageBitmap, null, pageRect, pagePaint);
        } else {
            pagePaint.setColor(Color.WHITE);
            canvas.drawRect(pageRect, pagePaint);
        }
        if (listener != null) {
            listener.onDrawOverlay(canvas, currentPage, -pageRect.left, -pageRect.top, pageRect.width(), pageRect.height());
        }
    }
}

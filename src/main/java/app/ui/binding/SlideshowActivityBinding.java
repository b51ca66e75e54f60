/*
 * Binds the slideshow activity layout: a FrameLayout root with a close button, a progress bar, a
 * page indicator layout, a page number, a text layout, a text view and a ViewPager2.
 * inflate(inflater) forwards to the three-argument form with no parent, which inflates
 * activity_slideshow and calls bind. bind finds the seven children in a fixed order, throws with
 * the first missing id, and builds the binding only when all seven exist.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class SlideshowActivityBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView closeButton;

    /**
     * Not a child view: bind sets this to the same FrameLayout object as the root.
     */
    @NonNull
    public final FrameLayout content;

    @NonNull
    public final TintedProgressBar progressLoading;

    @NonNull
    public final ConstraintLayout pageIndicatorLayout;

    @NonNull
    public final TextView pageNumber;

    @NonNull
    public final LinearLayout textLayout;

    @NonNull
    public final TextView textView;

    @NonNull
    public final ViewPager2 viewPager;

    /**
     * The parameters take progressLoading before content, unlike the field order, so positional
     * arguments must follow this order.
     */
    private SlideshowActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeButton, @NonNull TintedProgressBar progressLoading, @NonNull FrameLayout content, @NonNull ConstraintLayout pageIndicatorLayout, @NonNull TextView pageNumber, @NonNull LinearLayout textLayout, @NonNull TextView textView, @NonNull ViewPager2 viewPager) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.content = content;
        this.progressLoading = progressLoading;
        this.pageIndicatorLayout = pageIndicatorLayout;
        this.pageNumber = pageNumber;
        this.textLayout = textLayout;
        this.textView = textView;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SlideshowActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent, no layout params are generated for the root and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SlideshowActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_slideshow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SlideshowActivityBinding bind(@NonNull View rootView) {
        // id is updated before each lookup. If, say, the close button and progress bar exist but
        // the page number is absent, the throw reports slideshow_pagenumber.
        int id = R.id.btn_close;
        ImageView closeButton = ViewBindings.findChildViewById(rootView, R.id.btn_close);
        if (closeButton != null) {
            id = R.id.progress_loading;
            TintedProgressBar progressL = ViewBindings.findChildViewById(rootView, R.id.progress_loading);
            if (progressL != null) {
                // The root is cast only after the first two lookups succeed. A missing btn_close
                // or progress_loading is therefore reported before a wrong root type could raise
                // ClassCastException.
                FrameLayout content = (FrameLayout) rootView;
                id = R.id.slideshow_pageindicatorlayout;
                ConstraintLayout slideshowIndicLayout = ViewBindings.findChildViewById(rootView, R.id.slideshow_pageindicatorlayout);
                if (slideshowIndicLayout != null) {
                    id = R.id.slideshow_pagenumber;
                    TextView pageNum = ViewBindings.findChildViewById(rootView, R.id.slideshow_pagenumber);
                    if (pageNum != null) {
                        id = R.id.slideshow_textlayout;
                        LinearLayout slideshowTextL = ViewBindings.findChildViewById(rootView, R.id.slideshow_textlayout);
                        if (slideshowTextL != null) {
                            id = R.id.slideshow_textview;
                            TextView slideshowTextView = ViewBindings.findChildViewById(rootView, R.id.slideshow_textview);
                            if (slideshowTextView != null) {
                                id = R.id.slideshow_view_pager;
                                ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, R.id.slideshow_view_pager);
                                if (viewPager != null) {
                                    // content is passed twice, as the root and as the content
                                    // field, and progressL goes in the third slot to match the
                                    // constructor.
                                    return new SlideshowActivityBinding(content, closeButton, progressL, content, slideshowIndicLayout, pageNum, slideshowTextL, slideshowTextView, viewPager);
                                }
                            }
                        }
                    }
                }

            }
        }
        // Reached when any of the seven lookups returns null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

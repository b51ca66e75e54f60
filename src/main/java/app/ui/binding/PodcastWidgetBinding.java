/*
 * Binds the podcast widget's ConstraintLayout root to its pager, centre progress bar, logo, title
 * and page dots. bind looks up each child by id in a fixed order, uses the root itself as the
 * container, and then builds an immutable holder. The first missing child ends the lookup with a
 * NullPointerException that names its resource.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2;
import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binding for the podcast widget.
 */
public final class PodcastWidgetBinding implements ViewBinding {
    /**
     * The same object as container; bind passes the cast root for both.
     */
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AutoScrollViewPager2 pagerView;
    @NonNull
    public final ProgressBar loadingIndicator;
    /**
     * Identical to what getRoot returns, so either reference reaches the same layout.
     */
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView logoImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final DotsIndicatorView pageIndicator;

    private PodcastWidgetBinding(@NonNull ConstraintLayout root,
            @NonNull AutoScrollViewPager2 pagerView,
            @NonNull ProgressBar loadingIndicator,
            @NonNull ConstraintLayout container,
            @NonNull ImageView logoImage,
            @NonNull TextView titleText,
            @NonNull DotsIndicatorView pageIndicator) {
        this.root = root;
        this.pagerView = pagerView;
        this.loadingIndicator = loadingIndicator;
        this.container = container;
        this.logoImage = logoImage;
        this.titleText = titleText;
        this.pageIndicator = pageIndicator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static PodcastWidgetBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup under way; if both the title and the dots are missing, the
        // break happens at widget_podcast_title, so only that id is reported.
        int id;
        missingId: {
            id = R.id.podcast_viewpager2;
            // A view with this id but of another class throws ClassCastException at this cast, not
            // the missing-view exception.
            AutoScrollViewPager2 pagerView = (AutoScrollViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (pagerView == null) {
                break missingId;
            }

            id = R.id.progressbar_center;
            ProgressBar loadingIndicator = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (loadingIndicator == null) {
                break missingId;
            }

            // The container is the root view itself
            ConstraintLayout container = (ConstraintLayout) rootView;

            // The root was cast before this lookup. A root that is not a ConstraintLayout
            // therefore throws ClassCastException after the pager and progress bar were found, but
            // before logoImage, titleText and dots are checked.
            id = R.id.widget_podcast_logo;
            ImageView logoImage = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logoImage == null) {
                break missingId;
            }

            id = R.id.widget_podcast_title;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = R.id.widget_podcast_viewPagerDots;
            DotsIndicatorView pageIndicator = (DotsIndicatorView) ViewBindings.findChildViewById(rootView, id);
            if (pageIndicator == null) {
                break missingId;
            }

            // container fills both the root and the container parameters.
            return new PodcastWidgetBinding(container, pagerView, loadingIndicator, container, logoImage, titleText, pageIndicator);
        }
        // Reached only through a break, where id names the first child that was not found.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}

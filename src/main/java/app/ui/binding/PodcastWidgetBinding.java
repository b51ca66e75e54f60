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
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AutoScrollViewPager2 viewPager;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final ConstraintLayout container;
    @NonNull
    public final ImageView logo;
    @NonNull
    public final TextView title;
    @NonNull
    public final DotsIndicatorView viewPagerDots;

    private PodcastWidgetBinding(@NonNull ConstraintLayout root,
            @NonNull AutoScrollViewPager2 viewPager,
            @NonNull ProgressBar progressBar,
            @NonNull ConstraintLayout container,
            @NonNull ImageView logo,
            @NonNull TextView title,
            @NonNull DotsIndicatorView viewPagerDots) {
        this.root = root;
        this.viewPager = viewPager;
        this.progressBar = progressBar;
        this.container = container;
        this.logo = logo;
        this.title = title;
        this.viewPagerDots = viewPagerDots;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Binds the podcast widget. Every child is required, and the first missing id is named in the
     * exception.
     */
    @NonNull
    public static PodcastWidgetBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.podcast_viewpager2;
            AutoScrollViewPager2 viewPager = (AutoScrollViewPager2) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            id = R.id.progressbar_center;
            ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // The container is the root view itself
            ConstraintLayout container = (ConstraintLayout) rootView;

            // The root was cast before this lookup. A root that is not a ConstraintLayout
            // therefore throws ClassCastException after the pager and progress bar were found, but
            // before logo, title and dots are checked.
            id = R.id.widget_podcast_logo;
            ImageView logo = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (logo == null) {
                break missingId;
            }

            id = R.id.widget_podcast_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.widget_podcast_viewPagerDots;
            DotsIndicatorView viewPagerDots = (DotsIndicatorView) ViewBindings.findChildViewById(rootView, id);
            if (viewPagerDots == null) {
                break missingId;
            }

            // container is passed as both root and container, so the two fields are always the
            // same object.
            return new PodcastWidgetBinding(container, viewPager, progressBar, container, logo, title, viewPagerDots);
        }
        // Reached only through a break. id names the last lookup attempted, which is the one that
        // failed.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}

/*
 * Binds an already inflated top-articles widget view: a loading bar, an empty-state text, a dots
 * indicator, a last-updated text, a title and a ViewPager2. Only bind is offered, so the caller
 * inflates the layout and passes its root, which must be a ConstraintLayout. bind resolves the six
 * children in declaration order and returns a binding only when all exist. Otherwise its
 * NullPointerException names the resource of the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetTopArticlesBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Several field names differ from their ids: loadingView is progress_widgetloading, emptyView
     * is widget_topArticle_empty, dotsIndicator is widget_topArticles_viewPagerDots, and viewPager
     * is widget_toparticles_viewpager.
     */
    public final TintedProgressBar loadingView;

    public final TextView emptyView;

    public final DotsIndicatorView dotsIndicator;

    public final TextView lastUpdatedText;

    public final TextView widgetToparticlesTitle;

    public final ViewPager2 viewPager;

    private WidgetTopArticlesBinding(ConstraintLayout rootView,
            TintedProgressBar loadingView,
            TextView emptyView,
            DotsIndicatorView dotsIndicator,
            TextView lastUpdatedText,
            TextView widgetToparticlesTitle, ViewPager2 viewPager) {
        this.rootView = rootView;
        this.loadingView = loadingView;
        this.emptyView = emptyView;
        this.dotsIndicator = dotsIndicator;
        this.lastUpdatedText = lastUpdatedText;
        this.widgetToparticlesTitle = widgetToparticlesTitle;
        this.viewPager = viewPager;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static WidgetTopArticlesBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Lookups run in a fixed order. For example, if both the title and the pager are absent,
        // the title's id is reported because it is looked up first.
        missingId: {
            id = R.id.progress_widgetloading;
            TintedProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = R.id.widget_topArticle_empty;
            TextView emptyView = ViewBindings.findChildViewById(rootView, id);
            if (emptyView == null) {
                break missingId;
            }

            id = R.id.widget_topArticles_viewPagerDots;
            DotsIndicatorView dotsIndicator = ViewBindings.findChildViewById(rootView, id);
            if (dotsIndicator == null) {
                break missingId;
            }

            id = R.id.widget_toparticles_last_update_tv;
            TextView lastUpdatedText = ViewBindings.findChildViewById(rootView, id);
            if (lastUpdatedText == null) {
                break missingId;
            }

            id = R.id.widget_toparticles_title;
            TextView widgetToparticlesTitle = ViewBindings.findChildViewById(rootView, id);
            if (widgetToparticlesTitle == null) {
                break missingId;
            }

            id = R.id.widget_toparticles_viewpager;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast happens only after all six lookups succeed, so a wrongly typed root with
            // complete children fails here with ClassCastException.
            return new WidgetTopArticlesBinding((ConstraintLayout) rootView, loadingView,
                    emptyView, dotsIndicator, lastUpdatedText,
                    widgetToparticlesTitle, viewPager);
        }
        // Reached only through a break, with id holding the lookup that returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

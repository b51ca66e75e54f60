/*
 * Wraps a tab view that is itself a single TextView, so bind does no child lookup: it casts the
 * given view and uses it for both fields. There is no inflate method; the caller supplies the
 * view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds the custom view of a news-ticker tab: a single TextView, exposed both as root and as tabTitle.
 */
public final class NewsTickerTabBinding implements ViewBinding {
    private final TextView rootView;

    public final TextView tabTitle;

    private NewsTickerTabBinding(TextView rootView,
            TextView tabTitle) {
        this.rootView = rootView;
        this.tabTitle = tabTitle;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static NewsTickerTabBinding bind(View rootView) {
        // A view that is not a TextView throws ClassCastException here; rootView and tabTitle end
        // up as the same object.
        TextView tabTitle = (TextView) rootView;
        return new NewsTickerTabBinding((TextView) rootView, tabTitle);
    }
}

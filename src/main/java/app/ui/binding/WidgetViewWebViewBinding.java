/*
 * Binds a web-view widget from its existing view tree. It finds the no-connection block by id,
 * wraps it in NoConnectionBinding, and returns that with the root cast to WidgetViewWebView.
 * Nothing else in the tree is bound, and a missing block ends in a NullPointerException naming its
 * id.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds a web-view widget root: the no-internet block through its nested binding.
 */
public final class WidgetViewWebViewBinding implements ViewBinding {
    private final WidgetViewWebView rootView;

    /**
     * Named noInternet here but looked up under no_connection_layout, the same id
     * WidgetLatestIssuesPagerBinding uses for its noConnection block.
     */
    public final NoConnectionBinding noInternet;

    private WidgetViewWebViewBinding(WidgetViewWebView rootView,
            NoConnectionBinding noInternet) {
        this.rootView = rootView;
        this.noInternet = noInternet;
    }

    @Override
    public WidgetViewWebView getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static WidgetViewWebViewBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.no_connection_layout;
            View noInternetView = ViewBindings.findChildViewById(rootView, id);
            if (noInternetView == null) {
                break missingId;
            }
            NoConnectionBinding noInternet = NoConnectionBinding.bind(noInternetView);

            // A root that is not a WidgetViewWebView fails with ClassCastException, and only after
            // the block has been bound.
            return new WidgetViewWebViewBinding((WidgetViewWebView) rootView, noInternet);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds a podcast widget whose root is a WidgetViewPodcast, pairing a no-connection panel binding
 * with the widget content binding. There is no inflate counterpart, so bind works on an already
 * inflated root and builds both nested bindings from children found under it.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast;
import at.apa.pdfwlclient.whitelabel.R;

public final class PodcastWidgetBinding3 implements ViewBinding {
    @NonNull
    private final WidgetViewPodcast rootView;

    @NonNull
    public final NoConnectionBinding noConnection;

    @NonNull
    public final PodcastWidgetBinding widget;

    private PodcastWidgetBinding3(@NonNull WidgetViewPodcast rootView, @NonNull NoConnectionBinding noConnection, @NonNull PodcastWidgetBinding widget) {
        this.rootView = rootView;
        this.noConnection = noConnection;
        this.widget = widget;
    }

    @Override
    @NonNull
    public WidgetViewPodcast getRoot() {
        return this.rootView;
    }

    @NonNull
    public static PodcastWidgetBinding3 bind(@NonNull View rootView) {
        // i starts at the no-connection id. It is switched to the widget id only after the panel
        // is found and the widget lookup fails, so the throw names whichever of the two is
        // missing.
        int i = R.id.no_connection_layout;
        View findViewById = ViewBindings.findChildViewById(rootView, R.id.no_connection_layout);
        if (findViewById != null) {
            NoConnectionBinding bind = NoConnectionBinding.bind(findViewById);
            int i2 = R.id.widget;
            View findViewById2 = ViewBindings.findChildViewById(rootView, R.id.widget);
            if (findViewById2 != null) {
                // The root cast expects a WidgetViewPodcast; the content binding is built inline
                // as the last argument.
                return new PodcastWidgetBinding3((WidgetViewPodcast) rootView, bind, PodcastWidgetBinding.bind(findViewById2));
            }
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}

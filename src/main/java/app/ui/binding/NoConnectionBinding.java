/*
 * Turns an existing FrameLayout into a binding without any id lookup, so bind never throws the
 * missing-view exception used by the sibling bindings. No inflate overload exists, so the view
 * comes from the caller.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds the no-connection block of a dashboard widget or the in-app browser. It has nothing to look up: the root
 * is exposed as noConnectionView, which the caller shows and hides.
 */
public final class NoConnectionBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final FrameLayout noConnectionView;

    private NoConnectionBinding(FrameLayout rootView,
            FrameLayout noConnectionView) {
        this.rootView = rootView;
        this.noConnectionView = noConnectionView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static NoConnectionBinding bind(View rootView) {
        // Fails with ClassCastException when rootView is not a FrameLayout; otherwise rootView and
        // noConnectionView end up as the same object.
        FrameLayout noConnectionView = (FrameLayout) rootView;
        return new NoConnectionBinding((FrameLayout) rootView, noConnectionView);
    }
}

/*
 * Builds a typed handle on an already inflated drawer layout whose root is a LinearLayout holding
 * the entry list. No inflate overload exists, so the caller inflates the layout itself and passes
 * its root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds the content drawer of the article reader: the list of its entries.
 */
public final class DrawerContainerBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final RecyclerView drawerContent;

    private DrawerContainerBinding(LinearLayout rootView,
            RecyclerView drawerContent) {
        this.rootView = rootView;
        this.drawerContent = drawerContent;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static DrawerContainerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.articlereader_drawer_content;
            RecyclerView drawerContent = ViewBindings.findChildViewById(rootView, id);
            if (drawerContent == null) {
                break missingId;
            }

            // Reached only if the list was found; a root that is not a LinearLayout fails here
            // with ClassCastException, not with the missing-view message.
            return new DrawerContainerBinding((LinearLayout) rootView, drawerContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

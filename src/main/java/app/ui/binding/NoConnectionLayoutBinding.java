/*
 * Binds an already inflated no-connection layout: its ConstraintLayout root plus an icon, a header
 * and a body text. FragmentOnboardingLoginBinding and OnboardingRegionsBinding call bind on their
 * included view, so any failure here also surfaces from their bind. It has no inflate overload.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds the included no-connection layout of a screen. The root ConstraintLayout is exposed both through
 * getRoot() and as noconnection; ViewUtil fills its icon and texts.
 */
public final class NoConnectionLayoutBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    /**
     * Always the same object as rootView; bind passes the one cast root for both fields.
     */
    public final ConstraintLayout noconnection;

    public final ImageView ivNoconnectionIcon;

    public final TextView tvNoconnectionHeader;

    public final TextView tvNoconnectionText;

    private NoConnectionLayoutBinding(ConstraintLayout rootView,
            ConstraintLayout noconnection,
            ImageView ivNoconnectionIcon,
            TextView tvNoconnectionHeader,
            TextView tvNoconnectionText) {
        this.rootView = rootView;
        this.noconnection = noconnection;
        this.ivNoconnectionIcon = ivNoconnectionIcon;
        this.tvNoconnectionHeader = tvNoconnectionHeader;
        this.tvNoconnectionText = tvNoconnectionText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static NoConnectionLayoutBinding bind(View rootView) {
        int id;
        missingId: {
            // Unlike the sibling bindings, the cast comes before any lookup, so a root of the
            // wrong type throws ClassCastException even when all children are present, and before
            // a missing child could be reported.
            ConstraintLayout noconnection = (ConstraintLayout) rootView;
            id = R.id.iv_noconnection_icon;
            ImageView ivNoconnectionIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivNoconnectionIcon == null) {
                break missingId;
            }

            id = R.id.tv_noconnection_header;
            TextView tvNoconnectionHeader = ViewBindings.findChildViewById(rootView, id);
            if (tvNoconnectionHeader == null) {
                break missingId;
            }

            id = R.id.tv_noconnection_text;
            TextView tvNoconnectionText = ViewBindings.findChildViewById(rootView, id);
            if (tvNoconnectionText == null) {
                break missingId;
            }

            // Reached only when icon, header and text were all found in that order; for example,
            // with header and text both missing, the message names tv_noconnection_header.
            return new NoConnectionLayoutBinding((ConstraintLayout) rootView, noconnection, ivNoconnectionIcon, tvNoconnectionHeader, tvNoconnectionText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

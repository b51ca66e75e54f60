/*
 * Holds typed references to the views of the fragment_abocode layout. The binding is built in one
 * of two ways: inflate inflates the layout and hands its root to bind, or bind is called directly
 * on a root that is already inflated. bind looks up each required child by id in a fixed order and
 * casts the root to ConstraintLayout. It also wraps the included no-connection view in its own
 * binding. If any lookup returns null, bind stops and throws a NullPointerException naming the
 * first missing resource, so it never returns a half-filled binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class AboCodeBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextInputEditText aboCode;

    public final TextView abocodeHeader;

    /**
     * Named container, but bind fills it from R.id.abocode_input, the text input layout, not the
     * whole screen.
     */
    public final TextInputLayout container;

    public final Button abocodeNext;

    public final RecyclerView aboList;

    public final TextView abocodeText;

    /**
     * Looked up by R.id.guideline10p_h, while the other two guidelines use ids matching their
     * field names.
     */
    public final Guideline guideline10p;

    public final Guideline guideline20p;

    public final Guideline guideline80p;

    /**
     * Kept as a sub-binding built from the view at R.id.no_connection_layout rather than as a raw
     * View.
     */
    public final NoConnectionLayoutBinding noconnection;

    public final TintedProgressBar progressLoading;

    private AboCodeBinding(
            ConstraintLayout rootView,
            TextInputEditText aboCode,
            TextView abocodeHeader,
            TextInputLayout container,
            Button abocodeNext,
            RecyclerView aboList,
            TextView abocodeText,
            Guideline guideline10p,
            Guideline guideline20p,
            Guideline guideline80p,
            NoConnectionLayoutBinding noconnection,
            TintedProgressBar progressLoading
    ) {
        this.rootView = rootView;
        this.aboCode = aboCode;
        this.abocodeHeader = abocodeHeader;
        this.container = container;
        this.abocodeNext = abocodeNext;
        this.aboList = aboList;
        this.abocodeText = abocodeText;
        this.guideline10p = guideline10p;
        this.guideline20p = guideline20p;
        this.guideline80p = guideline80p;
        this.noconnection = noconnection;
        this.progressLoading = progressLoading;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static AboCodeBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false lets the inflater use parent only to create layout params for the root.
        // Attaching happens below, so attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.fragment_abocode, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AboCodeBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Each lookup stores its id first, so after a break id holds the id that failed. For
        // example, if abocode_header and abocode_next are both absent, the message names
        // abocode_header because it is checked first.
        missingId: {
            id = R.id.abocode;
            TextInputEditText aboCode = ViewBindings.findChildViewById(rootView, id);
            if (aboCode == null) {
                break missingId;
            }

            id = R.id.abocode_header;
            TextView abocodeHeader = ViewBindings.findChildViewById(rootView, id);
            if (abocodeHeader == null) {
                break missingId;
            }

            id = R.id.abocode_input;
            TextInputLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.abocode_next;
            Button abocodeNext = ViewBindings.findChildViewById(rootView, id);
            if (abocodeNext == null) {
                break missingId;
            }

            id = R.id.abocode_recyclerview;
            RecyclerView aboList = ViewBindings.findChildViewById(rootView, id);
            if (aboList == null) {
                break missingId;
            }

            id = R.id.abocode_text;
            TextView abocodeText = ViewBindings.findChildViewById(rootView, id);
            if (abocodeText == null) {
                break missingId;
            }

            id = R.id.guideline10p_h;
            Guideline guideline10p = ViewBindings.findChildViewById(rootView, id);
            if (guideline10p == null) {
                break missingId;
            }

            id = R.id.guideline20p;
            Guideline guideline20p = ViewBindings.findChildViewById(rootView, id);
            if (guideline20p == null) {
                break missingId;
            }

            id = R.id.guideline80p;
            Guideline guideline80p = ViewBindings.findChildViewById(rootView, id);
            if (guideline80p == null) {
                break missingId;
            }

            id = R.id.no_connection_layout;
            View noconnection = ViewBindings.findChildViewById(rootView, id);
            if (noconnection == null) {
                break missingId;
            }
            // Runs only once the include view is known to be non-null, and hands that view to the
            // nested binding's own bind.
            NoConnectionLayoutBinding binding_noConnectionLayout = NoConnectionLayoutBinding.bind(noconnection);

            id = R.id.progress_loading;
            TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout, even when every
            // child was found.
            return new AboCodeBinding((ConstraintLayout) rootView, aboCode, abocodeHeader,
                    container, abocodeNext, aboList, abocodeText, guideline10p,
                    guideline20p, guideline80p, binding_noConnectionLayout, progressLoading);
        }
        // getResourceName yields the full "package:type/entry" form, so the message ends in
        // something like "id/aboCode".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Wraps a layout whose root is itself the ConstraintLayout of interest. The one view is exposed
 * both through getRoot() and as the public container field, and bind does no child lookups.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ConstraintRootBinding implements ViewBinding {

    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ConstraintLayout container;

    private ConstraintRootBinding(@NonNull ConstraintLayout rootView, @NonNull ConstraintLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ConstraintRootBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // The cast throws ClassCastException if the view is not a ConstraintLayout; otherwise the
        // same object fills both fields.
        ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
        return new ConstraintRootBinding(constraintLayout, constraintLayout);
    }

}

/*
 * Wraps an existing LinearLayout as a binding without any id lookups, so any LinearLayout root is
 * accepted and exposed both through getRoot and through the content field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binding whose only view is its LinearLayout root.
 */
public final class LinearLayoutBinding implements ViewBinding {

    @NonNull
    private final LinearLayout root;

    @NonNull
    public final LinearLayout content;

    private LinearLayoutBinding(@NonNull LinearLayout root, @NonNull LinearLayout content) {
        this.root = root;
        this.content = content;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static LinearLayoutBinding bind(@NonNull View rootView) {
        // Explicit check so that a null argument fails with the message rootView right away; a
        // view that is not a LinearLayout fails at the cast with ClassCastException.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        LinearLayout content = (LinearLayout) rootView;
        return new LinearLayoutBinding(content, content);
    }
}

/*
 * Wraps a layout made of one TextView and exposes that view twice, as getRoot() and as text. bind
 * only null-checks and casts, without any child lookups.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class TextViewRootBinding2 implements ViewBinding {

    @NonNull
    private final TextView rootView;

    @NonNull
    public final TextView text;

    private TextViewRootBinding2(@NonNull TextView rootView, @NonNull TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TextViewRootBinding2 bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        // A view that is not a TextView makes this cast throw ClassCastException; one object is
        // stored in both fields.
        TextView textView = (TextView) rootView;
        return new TextViewRootBinding2(textView, textView);
    }
}

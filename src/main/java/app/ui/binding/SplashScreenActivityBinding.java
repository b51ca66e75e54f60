/*
 * Binds the splash screen layout, which exposes only its ConstraintLayout root and no child views.
 * inflate reads activity_splashscreen, optionally adds it to a parent, and wraps it through bind,
 * which checks for null and then casts.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

public final class SplashScreenActivityBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    private SplashScreenActivityBinding(@NonNull ConstraintLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static SplashScreenActivityBinding bind(@NonNull View view) {
        // The explicit check raises NullPointerException with the message rootView before the cast
        // is reached.
        if (view == null) {
            throw new NullPointerException("rootView");
        }
        // A root of any other type throws ClassCastException.
        return new SplashScreenActivityBinding((ConstraintLayout) view);
    }

    @NonNull
    public static SplashScreenActivityBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SplashScreenActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View inflate = inflater.inflate(R.layout.activity_splashscreen, parent, false);
        if (attachToParent) {
            // parent must be non-null when attachToParent is true.
            parent.addView(inflate);
        }
        return bind(inflate);
    }
}

/*
 * Wraps the activity_test_imagecache layout in typed fields for three buttons and one image view.
 * inflate creates the view tree and then calls bind. bind looks up each view by id in field order
 * and hands the complete set to the private constructor. A missing id ends binding with a
 * NullPointerException that names it, so no partly filled binding is ever returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of the image cache test screen.
 */
public final class ActivityTestImageCacheBinding implements ViewBinding {
    /**
     * Root view, cast to LinearLayout in bind; a layout with another root type fails with a
     * ClassCastException.
     */
    private final LinearLayout rootView;

    public final Button reloadButton;

    public final Button clearCacheButton;

    public final Button closeButton;

    public final ImageView imageView;

    /**
     * Private, so an instance exists only after bind has found all four views.
     */
    private ActivityTestImageCacheBinding(LinearLayout rootView,
            Button reloadButton,
            Button clearCacheButton,
            Button closeButton,
            ImageView imageView) {
        this.rootView = rootView;
        this.reloadButton = reloadButton;
        this.clearCacheButton = clearCacheButton;
        this.closeButton = closeButton;
        this.imageView = imageView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Uses no parent, so the root gets no parent-derived layout params.
     */
    public static ActivityTestImageCacheBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static ActivityTestImageCacheBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates against parent only so that matching layout params are generated; adding to the
        // parent happens separately so it is never done twice.
        View root = inflater.inflate(R.layout.activity_test_imagecache, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static ActivityTestImageCacheBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_refresh;
            Button reloadButton = ViewBindings.findChildViewById(rootView, id);
            if (reloadButton == null) {
                break missingId;
            }

            id = R.id.btn_cleardiskcache;
            Button clearCacheButton = ViewBindings.findChildViewById(rootView, id);
            if (clearCacheButton == null) {
                break missingId;
            }

            id = R.id.btn_close;
            Button closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton == null) {
                break missingId;
            }

            // The image view is looked up last, so it is reported only when all three buttons were
            // found.
            id = R.id.imageView1;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            // All four lookups succeeded; the three buttons share a type, so only the argument
            // order keeps each one in its field.
            return new ActivityTestImageCacheBinding((LinearLayout) rootView, reloadButton, clearCacheButton, closeButton, imageView);
        }
        // Runs only after a break, with id holding the failed lookup; getResourceName converts it
        // for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

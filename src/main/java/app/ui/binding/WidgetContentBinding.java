/*
 * Binds the action widget's content from a view tree that already exists: first the image by id,
 * then the placeholder block by its id, whose view is handed on to ConstraintRootBinding. The
 * result holds the root cast to ConstraintLayout along with both parts. The first missing part
 * ends in a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds the content of the action widget: its image and the placeholder shown while there is none.
 */
public final class WidgetContentBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageView widgetActionImage;

    /**
     * A nested binding rather than a view, so the placeholder's own views are reached through it.
     */
    public final ConstraintRootBinding placeholderLayout;

    private WidgetContentBinding(ConstraintLayout rootView,
            ImageView widgetActionImage,
            ConstraintRootBinding placeholderLayout) {
        this.rootView = rootView;
        this.widgetActionImage = widgetActionImage;
        this.placeholderLayout = placeholderLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static WidgetContentBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.widget_action_image;
            ImageView widgetActionImage = ViewBindings.findChildViewById(rootView, id);
            if (widgetActionImage == null) {
                break missingId;
            }

            id = R.id.no_image_include;
            // Only the block's own view is checked here; what lies inside it is left to
            // ConstraintRootBinding.bind.
            View placeholderLayoutView = ViewBindings.findChildViewById(rootView, id);
            if (placeholderLayoutView == null) {
                break missingId;
            }
            ConstraintRootBinding placeholderLayout = ConstraintRootBinding.bind(placeholderLayoutView);

            // Reached only when both lookups succeeded. The ConstraintLayout cast of the root is
            // the last check.
            return new WidgetContentBinding((ConstraintLayout) rootView, widgetActionImage, placeholderLayout);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

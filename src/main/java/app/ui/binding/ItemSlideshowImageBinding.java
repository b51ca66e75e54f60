/*
 * Binds the item_slideshowimage layout: a RelativeLayout root holding one TouchImageView found by
 * id. inflate inflates the layout, optionally attaches it, and delegates to bind. bind throws a
 * NullPointerException naming the slideshow_image resource if that view is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.ortiz.touchview.TouchImageView;

public final class ItemSlideshowImageBinding implements ViewBinding {
    private final RelativeLayout rootView;

    public final TouchImageView slideshowImage;

    private ItemSlideshowImageBinding(RelativeLayout rootView,
            TouchImageView slideshowImage) {
        this.rootView = rootView;
        this.slideshowImage = slideshowImage;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ItemSlideshowImageBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false means attaching happens below, so attachToParent true with a null parent
        // fails in addView.
        View root = inflater.inflate(R.layout.item_slideshowimage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSlideshowImageBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.slideshow_image;
            TouchImageView slideshowImage = ViewBindings.findChildViewById(rootView, id);
            if (slideshowImage == null) {
                break missingId;
            }

            // The root must be a RelativeLayout, or this cast throws ClassCastException.
            return new ItemSlideshowImageBinding((RelativeLayout) rootView, slideshowImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

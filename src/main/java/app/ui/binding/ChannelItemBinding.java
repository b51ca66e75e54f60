/*
 * Inflates the item_channel row and holds typed references to its name text and its selection
 * indicator image. Both inflate overloads hand the new tree to bind, which looks each child up by
 * id and either returns a fully filled binding or throws, so callers never see a half-set
 * instance.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of a news-ticker channel row of the widget configuration.
 */
public final class ChannelItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView channelName;

    public final ImageView selectedIndicator;

    private ChannelItemBinding(ConstraintLayout rootView,
            TextView channelName,
            ImageView selectedIndicator) {
        this.rootView = rootView;
        this.channelName = channelName;
        this.selectedIndicator = selectedIndicator;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ChannelItemBinding inflate(LayoutInflater inflater) {
        // A null parent means the root gets no layout params from its XML attributes, so its
        // layout_width and layout_height apply only after a caller adds it to a parent.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static ChannelItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_channel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static ChannelItemBinding bind(View rootView) {
        int id;
        // Any failed lookup breaks to the throw below with id still holding the failing id; for
        // example, if channel_name is found but channel_selected_indicator is not, the message
        // names channel_selected_indicator.
        missingId: {
            id = R.id.channel_name;
            TextView channelName = ViewBindings.findChildViewById(rootView, id);
            if (channelName == null) {
                break missingId;
            }

            id = R.id.channel_selected_indicator;
            ImageView selectedIndicator = ViewBindings.findChildViewById(rootView, id);
            if (selectedIndicator == null) {
                break missingId;
            }

            // The cast runs only after both lookups succeed, so a root of another type yields
            // ClassCastException rather than the missing-view message.
            return new ChannelItemBinding((ConstraintLayout) rootView, channelName, selectedIndicator);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

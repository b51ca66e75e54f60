/*
 * Holds typed references to the views of one bookmark list item, all resolved once by bind from a
 * view that has already been inflated. bind looks up each child by its layout id in a fixed order.
 * Only when every child is found does it cast the root to FrameLayout and build the immutable
 * holder through the private constructor. Callers then read the public final fields instead of
 * searching the view tree again, and getRoot returns that same FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binding for a bookmark list item.
 */
public final class BookmarkItemBinding implements ViewBinding {
    @NonNull
    private final FrameLayout root;

    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView date;
    @NonNull
    public final TextView header;
    @NonNull
    public final TextView lead;
    @NonNull
    public final TextView mutationName;
    @NonNull
    public final ImageView statusIcon;
    @NonNull
    public final ImageView selectionIcon;

    /**
     * Private so that bind is the only way to create a binding, and so every field refers to a
     * view that was actually found.
     */
    private BookmarkItemBinding(@NonNull FrameLayout root,
            @NonNull CardView cardView,
            @NonNull TextView date,
            @NonNull TextView header,
            @NonNull TextView lead,
            @NonNull TextView mutationName,
            @NonNull ImageView statusIcon,
            @NonNull ImageView selectionIcon) {
        this.root = root;
        this.cardView = cardView;
        this.date = date;
        this.header = header;
        this.lead = lead;
        this.mutationName = mutationName;
        this.statusIcon = statusIcon;
        this.selectionIcon = selectionIcon;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static BookmarkItemBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so after a break it names the first view that is
        // missing; for example, a layout without bookmark_date leaves id at R.id.bookmark_date,
        // and the exception reports that resource name.
        int id;
        missingId: {
            id = R.id.bookmark_cardview;
            // A view with this id but of another class makes the cast throw ClassCastException
            // instead of reaching the null check.
            CardView cardView = (CardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = R.id.bookmark_date;
            TextView date = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (date == null) {
                break missingId;
            }

            id = R.id.bookmark_header;
            TextView header = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }

            id = R.id.bookmark_lead;
            TextView lead = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (lead == null) {
                break missingId;
            }

            id = R.id.bookmark_mutationname;
            TextView mutationName = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (mutationName == null) {
                break missingId;
            }

            id = R.id.bookmark_statusicon;
            ImageView statusIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = R.id.iv_bookmark_selection;
            ImageView selectionIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (selectionIcon == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after all seven child lookups have succeeded.
            return new BookmarkItemBinding((FrameLayout) rootView, cardView, date, header, lead, mutationName, statusIcon, selectionIcon);
        }
        // Reached only through a break; getResourceName turns the numeric id into its full
        // resource name so the message can be read.
        throw new NullPointerException("Missing required view with ID: "
            .concat(rootView.getResources().getResourceName(id)));
    }
}

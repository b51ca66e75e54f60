/*
 * Looks up the icon and the three text views of the no-content panel under its ConstraintLayout
 * root and collects them in one binding. There is no inflate method, so the binding is built from
 * an already inflated view, as GridShelfFragmentBinding does when it finds this panel inside its
 * own layout. Lookups run in a fixed order and stop at the first missing child.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds the no-content layout. The root ConstraintLayout is exposed both through getRoot() and as
 * nocontent.
 */
public final class NoContentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivNocontentIcon;

    @NonNull
    public final ConstraintLayout nocontent;

    @NonNull
    public final TextView tvNocontentHeader;
    @NonNull
    public final TextView tvNocontentSubheader;
    @NonNull
    public final TextView tvNocontentText;

    private NoContentBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivNocontentIcon, @NonNull ConstraintLayout nocontent, @NonNull TextView tvNocontentHeader, @NonNull TextView tvNocontentSubheader, @NonNull TextView tvNocontentText) {
        this.rootView = rootView;
        this.ivNocontentIcon = ivNocontentIcon;
        this.nocontent = nocontent;
        this.tvNocontentHeader = tvNocontentHeader;
        this.tvNocontentSubheader = tvNocontentSubheader;
        this.tvNocontentText = tvNocontentText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }


    @NonNull
    public static NoContentBinding bind(@NonNull View rootView) {
        // i follows the lookup in progress so the exception names the first absent view. With the
        // icon and header present but the subheader missing, it reports tv_nocontent_subheader.
        int i = R.id.iv_nocontent_icon;
        ImageView imageView = ViewBindings.findChildViewById(rootView, R.id.iv_nocontent_icon);
        if (imageView != null) {
            // The cast runs only once the icon is found, and throws ClassCastException if the root
            // is not a ConstraintLayout.
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
            i = R.id.tv_nocontent_header;
            TextView textView = ViewBindings.findChildViewById(rootView, R.id.tv_nocontent_header);
            if (textView != null) {
                i = R.id.tv_nocontent_subheader;
                TextView textView2 = ViewBindings.findChildViewById(rootView, R.id.tv_nocontent_subheader);
                if (textView2 != null) {
                    i = R.id.tv_nocontent_text;
                    TextView textView3 = ViewBindings.findChildViewById(rootView, R.id.tv_nocontent_text);
                    if (textView3 != null) {
                        // The same layout is passed twice, as rootView and as nocontent.
                        return new NoContentBinding(constraintLayout, imageView, constraintLayout, textView, textView2, textView3);
                    }
                }
            }
        }
        // Reached only when one of the four lookups returned null; i then holds that lookup's id.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}

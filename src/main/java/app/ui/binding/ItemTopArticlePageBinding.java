/*
 * Wraps the item_top_article_page layout, whose only bound view is its LinearLayout root. inflate
 * inflates the layout, and bind null-checks and casts that root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

public final class ItemTopArticlePageBinding implements ViewBinding {
    private final LinearLayout rootView;

    private ItemTopArticlePageBinding(LinearLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ItemTopArticlePageBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_top_article_page, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemTopArticlePageBinding bind(View rootView) {
        // No child lookups follow, so this check is the only guard. A root that is not a
        // LinearLayout fails in the cast below instead.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new ItemTopArticlePageBinding((LinearLayout) rootView);
    }
}

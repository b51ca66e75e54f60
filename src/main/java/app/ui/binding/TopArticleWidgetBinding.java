/*
 * Binds a top-article widget rooted at a WidgetViewTopArticle. It holds a no-connection panel
 * binding, stored as noInternetLayout, and a WidgetTopArticlesBinding built from the child with
 * the widget id. Only bind is provided, so it works on an already inflated root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle;
import at.apa.pdfwlclient.whitelabel.R;

public final class TopArticleWidgetBinding implements ViewBinding {
    @NonNull
    private final WidgetViewTopArticle rootView;

    @NonNull
    public final WidgetTopArticlesBinding content;

    @NonNull
    public final NoConnectionBinding noInternetLayout;

    private TopArticleWidgetBinding(@NonNull WidgetViewTopArticle rootView, @NonNull NoConnectionBinding noInternetLayout, @NonNull WidgetTopArticlesBinding content) {
        this.rootView = rootView;
        this.noInternetLayout = noInternetLayout;
        this.content = content;
    }

    @Override
    @NonNull
    public WidgetViewTopArticle getRoot() {
        return this.rootView;
    }

    @NonNull
    public static TopArticleWidgetBinding bind(@NonNull View rootView) {
        // i names the panel until the panel is found. If the widget child then proves missing, i2
        // replaces it so the exception names that child.
        int i = R.id.no_connection_layout;
        View findViewById = ViewBindings.findChildViewById(rootView, R.id.no_connection_layout);
        if (findViewById != null) {
            NoConnectionBinding bind = NoConnectionBinding.bind(findViewById);
            int i2 = R.id.widget;
            View findViewById2 = ViewBindings.findChildViewById(rootView, R.id.widget);
            if (findViewById2 != null) {
                // Arguments go panel first and content second, matching the constructor, and the
                // root cast requires a WidgetViewTopArticle.
                return new TopArticleWidgetBinding((WidgetViewTopArticle) rootView, bind, WidgetTopArticlesBinding.bind(findViewById2));
            }
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}

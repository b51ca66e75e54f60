/*
 * Binds an offline-action widget from its existing view tree. It finds the content block by id,
 * hands it to SudokuWidgetBinding, and returns that binding with the root cast to
 * WidgetViewOfflineAction. A missing content block ends in a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds an offline-action widget root: its content through the nested binding.
 */
public final class WidgetViewOfflineBinding implements ViewBinding {
    private final WidgetViewOfflineAction rootView;

    /**
     * Typed as SudokuWidgetBinding, although the field is named widgetContent; the content's views
     * are reached through it.
     */
    public final SudokuWidgetBinding widgetContent;

    private WidgetViewOfflineBinding(WidgetViewOfflineAction rootView,
            SudokuWidgetBinding widgetContent) {
        this.rootView = rootView;
        this.widgetContent = widgetContent;
    }

    @Override
    public WidgetViewOfflineAction getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static WidgetViewOfflineBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.widget_content;
            View widgetContentView = ViewBindings.findChildViewById(rootView, id);
            if (widgetContentView == null) {
                break missingId;
            }
            SudokuWidgetBinding widgetContent = SudokuWidgetBinding.bind(widgetContentView);

            // The cast comes after the nested bind, so a root of another type fails only once the
            // content is bound.
            return new WidgetViewOfflineBinding((WidgetViewOfflineAction) rootView, widgetContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

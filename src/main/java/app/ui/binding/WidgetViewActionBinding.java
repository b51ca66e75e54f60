/*
 * Binds a WidgetViewAction root whose only tracked child is the include with id widget, wrapped in
 * its own WidgetContentBinding. bind finds that child, binds it and then casts the root. There is
 * no inflate, so the root must come from elsewhere.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction;
import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetViewActionBinding implements ViewBinding {
  @NonNull
  private final WidgetViewAction rootView;

  @NonNull
  public final WidgetContentBinding content;

  private WidgetViewActionBinding(@NonNull WidgetViewAction rootView,
      @NonNull WidgetContentBinding content) {
    this.rootView = rootView;
    this.content = content;
  }

  @Override
  @NonNull
  public WidgetViewAction getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetViewActionBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception.
    int id;
    missingId: {
      // widget is the only id this bind checks, so a missing-view exception from this method
      // always names it.
      id = R.id.widget;
      View content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }
      // An exception from the nested bind passes up unchanged, ahead of any check on the root
      // type.
      WidgetContentBinding binding_widget = WidgetContentBinding.bind(content);

      // The cast is last, so a root that is not a WidgetViewAction throws ClassCastException only
      // after the nested binding has been built.
      return new WidgetViewActionBinding((WidgetViewAction) rootView, binding_widget);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

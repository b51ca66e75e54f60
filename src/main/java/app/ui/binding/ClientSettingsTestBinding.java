/*
 * Binds the client settings test screen: one TextView, the root ConstraintLayout and an included
 * toolbar wrapped in its own binding. Both inflate overloads build activity_clientsettings_test
 * and delegate to bind. bind throws a NullPointerException naming the first required id it cannot
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ClientSettingsTestBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView clientSettingsText;

  /**
   * This is the root view itself, so it is the same object that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppBarToolbarBinding toolbar;

  private ClientSettingsTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView clientSettingsText, @NonNull ConstraintLayout rootLayout,
      @NonNull AppBarToolbarBinding toolbar) {
    this.rootView = rootView;
    this.clientSettingsText = clientSettingsText;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ClientSettingsTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent; the caller has to place getRoot() itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ClientSettingsTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_clientsettings_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A parent must be given whenever attachToParent is true, because addView above is called on
    // it without a check.
    return bind(root);
  }

  @NonNull
  public static ClientSettingsTestBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.clientSettingsText;
      TextView clientSettingsText = ViewBindings.findChildViewById(rootView, id);
      if (clientSettingsText == null) {
        break missingId;
      }

      // The cast runs before the toolbar lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when toolbar_include is present.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      id = R.id.toolbar_include;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The include's root view is bound separately, so the toolbar field holds that binding
      // rather than the view.
      AppBarToolbarBinding binding_toolbarInclude = AppBarToolbarBinding.bind(toolbar);

      return new ClientSettingsTestBinding((ConstraintLayout) rootView, clientSettingsText,
          rootLayout, binding_toolbarInclude);
    }
    // Here id is whichever lookup failed, either clientSettingsText or toolbar_include, so the
    // message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

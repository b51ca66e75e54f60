/*
 * Wraps the activity_accessibility_settings layout, whose LinearLayout root doubles as
 * settingsLayout. It also holds two includes exposed as nested bindings: an
 * AudioTtsSettingsBinding and an AppBarToolbarBinding. inflate creates the view tree and hands it
 * to bind. bind finds each include by id, binds it at once, and throws a NullPointerException
 * naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AccessibilitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout settingsLayout;

  @NonNull
  public final AudioTtsSettingsBinding settings;

  @NonNull
  public final AppBarToolbarBinding toolbarinclude;

  private AccessibilitySettingsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout settingsLayout, @NonNull AudioTtsSettingsBinding settings,
      @NonNull AppBarToolbarBinding toolbarinclude) {
    this.rootView = rootView;
    this.settingsLayout = settingsLayout;
    this.settings = settings;
    this.toolbarinclude = toolbarinclude;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccessibilitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so no parent layout params are applied and the root stays detached
    // until the caller adds getRoot() somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccessibilitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater size the root for that parent
    // while still returning the root itself. Attaching happens only through addView, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_accessibility_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccessibilitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.settings_layout;
      // settingsLayout is the root itself, so no lookup is made for it.
      LinearLayout settingsLayout = (LinearLayout) rootView;

      id = R.id.settings;
      View settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }
      // Runs only after settings was found. A failure inside the nested bind propagates from
      // AudioTtsSettingsBinding.bind before toolbarinclude is checked.
      AudioTtsSettingsBinding binding_settings = AudioTtsSettingsBinding.bind(settings);

      id = R.id.toolbarinclude;
      View toolbarinclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // The app bar include is looked up only after the settings include has been found and bound.
      // If both are absent, the reported id is R.id.settings.
      AppBarToolbarBinding binding_toolbarinclude = AppBarToolbarBinding.bind(toolbarinclude);

      return new AccessibilitySettingsBinding((LinearLayout) rootView, settingsLayout,
          binding_settings, binding_toolbarinclude);
    }
    // The message carries the full resource name, for example one ending in id/toolbarinclude when
    // only the app bar include is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

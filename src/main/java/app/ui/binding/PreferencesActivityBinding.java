/*
 * Binds the activity_preferences layout. Its LinearLayout root holds an included app bar, bound
 * through AppBarToolbarBinding, and a FragmentContainerView for the preference screen. Either
 * inflate method builds the layout and passes its root to bind. bind finds the app bar and binds
 * it, then finds the fragment container, and throws naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class PreferencesActivityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarToolbarBinding appbar;

  /**
   * Found by id preference_fragment. bind only holds the container and places no fragment in it.
   */
  @NonNull
  public final FragmentContainerView preferenceFragment;

  private PreferencesActivityBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarToolbarBinding appbar, @NonNull FragmentContainerView preferenceFragment) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.preferenceFragment = preferenceFragment;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The same as inflate(inflater, null, false). The root gets no layout parameters from a parent
   * and is attached to nothing.
   */
  @NonNull
  public static PreferencesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PreferencesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PreferencesActivityBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      // AppBarToolbarBinding.bind runs before preference_fragment is checked. An exception from it
      // therefore takes precedence over a missing fragment container.
      AppBarToolbarBinding binding_appbar = AppBarToolbarBinding.bind(appbar);

      id = R.id.preference_fragment;
      FragmentContainerView preferenceFragment = ViewBindings.findChildViewById(rootView, id);
      if (preferenceFragment == null) {
        break missingId;
      }

      // The LinearLayout cast comes last, so a root of another type throws ClassCastException only
      // after both children were found.
      return new PreferencesActivityBinding((LinearLayout) rootView, binding_appbar,
          preferenceFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

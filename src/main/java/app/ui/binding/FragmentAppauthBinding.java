/*
 * Wraps the fragment_appauth layout, whose ConstraintLayout root has no bound child views, so bind
 * only checks the view for null and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

public final class FragmentAppauthBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  private FragmentAppauthBinding(ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentAppauthBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_appauth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentAppauthBinding bind(View rootView) {
    // There are no ids to look up, so a null view is rejected by name instead of through a
    // missing-view message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentAppauthBinding((ConstraintLayout) rootView);
  }
}

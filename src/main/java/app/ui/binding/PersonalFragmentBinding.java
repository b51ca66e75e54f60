/*
 * Binds the fragment_personal layout, a FrameLayout root holding one ViewPager2. inflate builds
 * the tree and passes it to bind. bind returns an instance once the pager is found and throws
 * otherwise.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.whitelabel.R;

public final class PersonalFragmentBinding implements ViewBinding
{
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the personal_viewpager id.
   */
  @NonNull
  public final ViewPager2 pager;

  private PersonalFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 pager) {
    this.rootView = rootView;
    this.pager = pager;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PersonalFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_personal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PersonalFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.personal_viewpager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      return new PersonalFragmentBinding((FrameLayout) rootView, pager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The only id that can fail here is personal_viewpager, so this message always names it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

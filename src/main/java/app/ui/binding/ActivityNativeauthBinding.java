/*
 * Binds the activity_nativeauthactivity layout to two FrameLayout containers, the root
 * ConstraintLayout and a wrapped toolbar include. inflate inflates the layout without attaching it
 * and then calls bind. bind looks up the children in order and throws a NullPointerException
 * naming the first id that has no view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class ActivityNativeauthBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  public final FrameLayout contentContainer;

  public final FrameLayout fragmentRoot;

  /**
   * Not looked up by id: bind sets it to the root itself, so this field and getRoot return the
   * same ConstraintLayout.
   */
  public final ConstraintLayout contentRoot;

  public final AppBarToolbarBinding toolbarContainer;

  private ActivityNativeauthBinding(ConstraintLayout rootView,
      FrameLayout contentContainer, FrameLayout fragmentRoot,
      ConstraintLayout contentRoot, AppBarToolbarBinding toolbarContainer) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.fragmentRoot = fragmentRoot;
    this.contentRoot = contentRoot;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static ActivityNativeauthBinding inflate(LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  public static ActivityNativeauthBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_nativeauthactivity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ActivityNativeauthBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.fragment_root;
      FrameLayout fragmentRoot = ViewBindings.findChildViewById(rootView, id);
      if (fragmentRoot == null) {
        break missingId;
      }

      // This cast comes after the two FrameLayout lookups, so a root of the wrong type fails only
      // once those children are found.
      ConstraintLayout contentRoot = (ConstraintLayout) rootView;

      id = R.id.toolbar_container;
      View toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_toolbarContainer = AppBarToolbarBinding.bind(toolbarContainer);

      return new ActivityNativeauthBinding((ConstraintLayout) rootView, contentContainer,
          fragmentRoot, contentRoot, binding_toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

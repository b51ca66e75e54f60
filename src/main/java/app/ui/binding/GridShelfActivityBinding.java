package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the grid shelf screen, whose rootFrame is a CoordinatorLayout. The toolbar
 * include is exposed as a nested binding.
 */
public final class GridShelfActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout contentContainer;

  /**
   * A child FrameLayout with id rootFrame, not the CoordinatorLayout returned by getRoot.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final AppBarToolbarBinding toolbar;

  private GridShelfActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout contentContainer, @NonNull FrameLayout rootFrame,
      @NonNull AppBarToolbarBinding toolbar) {
    this.rootView = rootView;
    this.contentContainer = contentContainer;
    this.rootFrame = rootFrame;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridShelfActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the layout_ attributes on the XML rootFrame are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridShelfActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached; attaching is done separately so bind always gets the inflated view.
    View rootFrame = inflater.inflate(R.layout.activity_gridshelf, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(rootFrame);
    }
    return bind(rootFrame);
  }

  @NonNull
  public static GridShelfActivityBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.contentContainer;
      FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      // Lookups search only below rootView, so this matches a child with this id, never the rootFrame
      // itself.
      id = R.id.root;
      FrameLayout rootFrame = ViewBindings.findChildViewById(rootView, id);
      if (rootFrame == null) {
        break missingId;
      }

      id = R.id.toolbar_include;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Exceptions from the nested bind propagate out of this method unchanged.
      AppBarToolbarBinding binding_toolbarInclude = AppBarToolbarBinding.bind(toolbar);

      // The CoordinatorLayout cast happens only after all lookups have succeeded.
      return new GridShelfActivityBinding((CoordinatorLayout) rootView, contentContainer, rootFrame,
          binding_toolbarInclude);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}

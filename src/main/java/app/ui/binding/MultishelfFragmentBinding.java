/*
 * Wraps the fragment_multishelf layout: a FrameLayout root holding an included no-connection
 * layout, exposed as a NoConnectionLayoutBinding, plus a TintedProgressBar, an
 * OrientationAwareRecyclerView and an ApaSwipeToRefresh. inflate builds the tree without attaching
 * it through the inflater and passes it to bind. bind checks the four ids in a fixed order and
 * throws a NullPointerException naming the first one absent.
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

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class MultishelfFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding: getRoot() on it gives the included view, and its fields reach the views
   * inside that include.
   */
  @NonNull
  public final NoConnectionLayoutBinding noConnectionLayout;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final OrientationAwareRecyclerView recyclerView;

  @NonNull
  public final ApaSwipeToRefresh swipeRefresh;

  private MultishelfFragmentBinding(@NonNull FrameLayout rootView,
      @NonNull NoConnectionLayoutBinding noConnectionLayout,
      @NonNull TintedProgressBar progressLoading,
      @NonNull OrientationAwareRecyclerView recyclerView,
      @NonNull ApaSwipeToRefresh swipeRefresh) {
    this.rootView = rootView;
    this.noConnectionLayout = noConnectionLayout;
    this.progressLoading = progressLoading;
    this.recyclerView = recyclerView;
    this.swipeRefresh = swipeRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // The FrameLayout passed to bind. Since inflate returns the layout root, this is that root
    // whether or not it was added to a parent.
    return rootView;
  }

  @NonNull
  public static MultishelfFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attachToRoot false makes inflate return the
    // layout root. With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.fragment_multishelf, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MultishelfFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The nested layout is checked and bound first. A failure inside
      // NoConnectionLayoutBinding.bind is raised before progress_loading, recyclerView or
      // swipeRefresh are looked up.
      id = R.id.no_connection_layout;
      View noConnectionLayout = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionLayout == null) {
        break missingId;
      }
      NoConnectionLayoutBinding binding_noConnectionLayout = NoConnectionLayoutBinding.bind(noConnectionLayout);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The id is recyclerview in lower case and differs from the field name. Renaming the field
      // does not change which view is found.
      id = R.id.recyclerview;
      OrientationAwareRecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // swipetorefresh is checked last, so it is named in the exception only if the three earlier
      // ids were all found.
      id = R.id.swipetorefresh;
      ApaSwipeToRefresh swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      // A root that is not a FrameLayout passes the lookups above and then fails at this cast with
      // ClassCastException.
      return new MultishelfFragmentBinding((FrameLayout) rootView, binding_noConnectionLayout,
          progressLoading, recyclerView, swipeRefresh);
    }
    // For example, a missing progress bar yields a message ending in id/progress_loading, after
    // the no-connection include has already been bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

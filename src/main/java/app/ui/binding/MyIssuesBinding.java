/*
 * Binds the fragment_myissues layout: a FrameLayout root holding an included layout, a progress
 * bar, a RecyclerView and a swipe-to-refresh view. inflate builds the tree and passes it to bind,
 * which checks four ids in order. It then either builds the binding or throws a
 * NullPointerException naming the first id not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class MyIssuesBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Holds a nested binding built from the view found under no_content_layout, not that view
   * itself.
   */
  @NonNull
  public final NoContentBinding noContent;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ApaSwipeToRefresh swipeToRefresh;

  private MyIssuesBinding(@NonNull FrameLayout rootView,
      @NonNull NoContentBinding noContent, @NonNull TintedProgressBar progressLoading,
      @NonNull RecyclerView recyclerView, @NonNull ApaSwipeToRefresh swipeToRefresh) {
    this.rootView = rootView;
    this.noContent = noContent;
    this.progressLoading = progressLoading;
    this.recyclerView = recyclerView;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists. The view is added after inflating, so a given parent
   * still supplies layout params, and attachToParent true needs a non-null parent.
   */
  @NonNull
  public static MyIssuesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_myissues, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyIssuesBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.no_content_layout;
      View noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }
      // The nested binding is built as soon as the included view is found, before the three
      // remaining lookups run.
      NoContentBinding binding_noContentLayout = NoContentBinding.bind(noContent);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipetorefresh;
      ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed; a root of another type then throws
      // ClassCastException.
      return new MyIssuesBinding((FrameLayout) rootView, binding_noContentLayout, progressLoading,
          recyclerView, swipeToRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

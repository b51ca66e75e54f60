/*
 * Binds the news ticker fragment layout: a FrameLayout root with a ViewPager2, a swipe-to-refresh
 * container, a loading indicator and an included no-connection layout. inflate builds
 * fragment_newsticker and passes its root to bind. bind checks four ids in order and throws for
 * the first one missing.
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

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class NewsTickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Nested binding over the view with id no_connection, not that view itself.
   */
  @NonNull
  public final NoConnectionLayoutBinding noConnection;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Looked up by id swipetorefresh.
   */
  @NonNull
  public final ApaSwipeToRefresh swipeToRefresh;

  private NewsTickerBinding(@NonNull FrameLayout rootView,
      @NonNull ViewPager2 viewPager, @NonNull NoConnectionLayoutBinding noConnection,
      @NonNull TintedProgressBar progressLoading, @NonNull ApaSwipeToRefresh swipeToRefresh) {
    this.rootView = rootView;
    this.viewPager = viewPager;
    this.noConnection = noConnection;
    this.progressLoading = progressLoading;
    this.swipeToRefresh = swipeToRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsTickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so layout params come from parent while attaching is left to the
    // check below. That check needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_newsticker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsTickerBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.newsticker_viewpager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.no_connection;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      // Wrapped only after its null check; NewsTickerItemBinding wraps a view with the same id
      // no_connection from its own layout.
      NoConnectionLayoutBinding binding_noConnection = NoConnectionLayoutBinding.bind(noConnection);

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.swipetorefresh;
      ApaSwipeToRefresh swipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeToRefresh == null) {
        break missingId;
      }

      // Here the root is kept only in rootView, so getRoot is the sole way to reach it.
      return new NewsTickerBinding((FrameLayout) rootView, viewPager,
          binding_noConnection, progressLoading, swipeToRefresh);
    }
    // Example: if the view pager is present but no_connection is not, id holds no_connection and
    // its name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

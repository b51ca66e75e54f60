/*
 * Binds one news ticker page, fragment_newsticker_item, whose FrameLayout root holds a
 * RecyclerView, a loading indicator and an included no-connection layout. inflate passes the new
 * root to bind, which checks three ids in order and throws, naming the first missing one.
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

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class NewsTickerItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding around the included view with id no_connection.
   */
  @NonNull
  public final NoConnectionLayoutBinding noConnection;

  @NonNull
  public final TintedProgressBar progressLoading;

  @NonNull
  public final RecyclerView recyclerView;

  private NewsTickerItemBinding(@NonNull FrameLayout rootView,
      @NonNull NoConnectionLayoutBinding noConnection,
      @NonNull TintedProgressBar progressLoading, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.noConnection = noConnection;
    this.progressLoading = progressLoading;
    this.recyclerView = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsTickerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view as the page's own root, which bind casts to
    // FrameLayout at the end.
    View root = inflater.inflate(R.layout.fragment_newsticker_item, parent, false);
    // attachToParent true with a null parent throws NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsTickerItemBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    // Lookups run no_connection, then progress_loading, then recyclerview, and that order decides
    // which id is reported when more than one is absent.
    missingId: {
      id = R.id.no_connection;
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      NoConnectionLayoutBinding binding_noConnection = NoConnectionLayoutBinding.bind(noConnection);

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

      // The root cast comes last, so a missing child is reported before a wrong root type.
      return new NewsTickerItemBinding((FrameLayout) rootView, binding_noConnection,
          progressLoading, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the fragment_audioplayer_expanded_playlist layout: a back button, a title text, a toolbar
 * container and a RecyclerView for the playlist entries, all under a ConstraintLayout root.
 * inflate builds the layout and passes its root to bind. bind finds each child by id in order,
 * then either returns a filled instance or throws naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlaylistBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as the root, because bind casts rootView instead of looking up a child.
   * contentLayout and getRoot() therefore return the same view.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ImageButton backButton;

  /**
   * Bound to the view with id playlistItemRecyclerview. bind sets no adapter and no layout manager
   * on it.
   */
  @NonNull
  public final RecyclerView playlistRecyclerView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final LinearLayout toolbarContainer;

  private AudioPlaylistBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull ImageButton backButton,
      @NonNull RecyclerView playlistRecyclerView, @NonNull TextView titleText,
      @NonNull LinearLayout toolbarContainer) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.backButton = backButton;
    this.playlistRecyclerView = playlistRecyclerView;
    this.titleText = titleText;
    this.toolbarContainer = toolbarContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout parameters to the inflater. The root is added to
    // parent afterwards only if attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_audioplayer_expanded_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlaylistBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a ConstraintLayout therefore throws
      // ClassCastException before any id is checked, and id is never read.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // The lookup order is backButton, playlistItemRecyclerview, titleTextView, toolbarContainer.
      // If backButton and toolbarContainer are both missing, the message names backButton.
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.playlistItemRecyclerview;
      RecyclerView playlistRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (playlistRecyclerView == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbarContainer;
      LinearLayout toolbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContainer == null) {
        break missingId;
      }

      return new AudioPlaylistBinding((ConstraintLayout) rootView, contentLayout, backButton,
          playlistRecyclerView, titleText, toolbarContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

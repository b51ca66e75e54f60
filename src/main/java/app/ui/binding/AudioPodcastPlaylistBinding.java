/*
 * Holds direct references to the views of the activity_audiopodcastplaylist layout, so callers
 * reach them without repeated id lookups. Both inflate overloads build the view tree and hand its
 * root to bind. bind resolves each required child by id in a fixed order and either returns a
 * fully populated instance or throws on the first child it cannot find. The included toolbar is
 * wrapped in its own AppBarToolbarBinding, and the root FrameLayout is reachable both through
 * getRoot and the audioRoot0 field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public final class AudioPodcastPlaylistBinding implements ViewBinding
{
  /**
   * Root of the inflated tree; bind passes the same view in again as audioRoot0.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout audioAppbar;

  @NonNull
  public final CollapsingToolbarLayout audioCollapsing;

  @NonNull
  public final CoordinatorLayout audioCoordinatorlayout;

  @NonNull
  public final RecyclerView audioRecyclerview;

  /**
   * Found by the audio_root id below the root, whereas audioRoot0 is the root view itself, cast
   * without any lookup.
   */
  @NonNull
  public final FrameLayout audioRoot;

  @NonNull
  public final FrameLayout audioRoot0;

  @NonNull
  public final TextView audioTvListheaderSubtitle;

  @NonNull
  public final TextView audioTvListheaderTitle;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Wraps the included toolbar; it is built by AppBarToolbarBinding.bind from the view found under
   * the toolbarinclude id.
   */
  @NonNull
  public final AppBarToolbarBinding toolbarinclude;

  private AudioPodcastPlaylistBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarLayout audioAppbar, @NonNull CollapsingToolbarLayout audioCollapsing,
      @NonNull CoordinatorLayout audioCoordinatorlayout, @NonNull RecyclerView audioRecyclerview,
      @NonNull FrameLayout audioRoot, @NonNull FrameLayout audioRoot0,
      @NonNull TextView audioTvListheaderSubtitle, @NonNull TextView audioTvListheaderTitle,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull TintedProgressBar progressLoading,
      @NonNull AppBarToolbarBinding toolbarinclude) {
    this.rootView = rootView;
    this.audioAppbar = audioAppbar;
    this.audioCollapsing = audioCollapsing;
    this.audioCoordinatorlayout = audioCoordinatorlayout;
    this.audioRecyclerview = audioRecyclerview;
    this.audioRoot = audioRoot;
    this.audioRoot0 = audioRoot0;
    this.audioTvListheaderSubtitle = audioTvListheaderSubtitle;
    this.audioTvListheaderTitle = audioTvListheaderTitle;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.progressLoading = progressLoading;
    this.toolbarinclude = toolbarinclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPodcastPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent to take layout params from, and the root is left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPodcastPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, which is what bind needs. Attaching happens by addView instead. When attachToParent
    // is true, parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_audiopodcastplaylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPodcastPlaylistBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Any failed lookup breaks out of this block to the error path below it; a complete run
    // returns from inside and never reaches the throw.
    missingId: {
      id = R.id.audio_appbar;
      AppBarLayout audioAppbar = ViewBindings.findChildViewById(rootView, id);
      if (audioAppbar == null) {
        break missingId;
      }

      id = R.id.audio_collapsing;
      CollapsingToolbarLayout audioCollapsing = ViewBindings.findChildViewById(rootView, id);
      if (audioCollapsing == null) {
        break missingId;
      }

      id = R.id.audio_coordinatorlayout;
      CoordinatorLayout audioCoordinatorlayout = ViewBindings.findChildViewById(rootView, id);
      if (audioCoordinatorlayout == null) {
        break missingId;
      }

      id = R.id.audio_recyclerview;
      RecyclerView audioRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (audioRecyclerview == null) {
        break missingId;
      }

      id = R.id.audio_root;
      FrameLayout audioRoot = ViewBindings.findChildViewById(rootView, id);
      if (audioRoot == null) {
        break missingId;
      }

      // The root is cast, not searched for, so there is no null check here; a root that is not a
      // FrameLayout fails with ClassCastException.
      FrameLayout audioRoot1 = (FrameLayout) rootView;

      id = R.id.audio_tv_listheader_subtitle;
      TextView audioTvListheaderSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTvListheaderSubtitle == null) {
        break missingId;
      }

      id = R.id.audio_tv_listheader_title;
      TextView audioTvListheaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTvListheaderTitle == null) {
        break missingId;
      }

      id = R.id.minifiedPlayerContainer;
      FrameLayout minifiedPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (minifiedPlayerContainer == null) {
        break missingId;
      }

      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbarinclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarinclude == null) {
        break missingId;
      }
      // Only the included view's presence is checked here; the views inside it are resolved by
      // AppBarToolbarBinding.bind.
      AppBarToolbarBinding binding_toolbarinclude = AppBarToolbarBinding.bind(toolbarinclude);

      return new AudioPodcastPlaylistBinding((FrameLayout) rootView, audioAppbar, audioCollapsing,
          audioCoordinatorlayout, audioRecyclerview, audioRoot, audioRoot1,
          audioTvListheaderSubtitle, audioTvListheaderTitle, minifiedPlayerContainer,
          progressLoading, binding_toolbarinclude);
    }
    // Turns the id of the first missing view into its full resource name. For example, a missing
    // appbar gives a message ending in ":id/audio_appbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

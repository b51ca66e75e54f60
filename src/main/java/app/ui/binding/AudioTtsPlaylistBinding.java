/*
 * Caches typed references to the views of the activity_audiottsplaylist layout. An inflate
 * overload creates the tree and passes its root to bind, or a caller passes an existing root to
 * bind directly. bind looks up each child by id in a fixed order and stops at the first one that
 * is absent, throwing with that id's resource name. Otherwise it returns an immutable instance
 * that also holds an AppBarToolbarBinding for the included toolbar. The root FrameLayout is
 * exposed through getRoot and again as audioRoot0.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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

public final class AudioTtsPlaylistBinding implements ViewBinding
{
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout accessibilityPlayerContainer;

  @NonNull
  public final AppBarLayout audioAppbar;

  @NonNull
  public final CollapsingToolbarLayout audioCollapsing;

  @NonNull
  public final CoordinatorLayout audioCoordinatorlayout;

  /**
   * The field name differs from its id: bind fills it from the audio_recyclerview entry.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed as LinearLayout, so the layout's audio_root entry must be one. The generic lookup in
   * bind casts on assignment and throws ClassCastException for any other type.
   */
  @NonNull
  public final LinearLayout audioRoot;

  /**
   * The same object as rootView, taken by casting the root rather than by an id lookup.
   */
  @NonNull
  public final FrameLayout audioRoot0;

  /**
   * Filled from audio_tv_current_date; currentMutation below comes from audio_tv_current_mutation.
   */
  @NonNull
  public final TextView currentDate;

  @NonNull
  public final TextView currentMutation;

  @NonNull
  public final FrameLayout minifiedPlayerContainer;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Built from the view under the lower-case toolbarinclude id, despite the field's different
   * capitalisation.
   */
  @NonNull
  public final AppBarToolbarBinding toolbarInclude;

  private AudioTtsPlaylistBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout accessibilityPlayerContainer, @NonNull AppBarLayout audioAppbar,
      @NonNull CollapsingToolbarLayout audioCollapsing,
      @NonNull CoordinatorLayout audioCoordinatorlayout, @NonNull RecyclerView recyclerView,
      @NonNull LinearLayout audioRoot, @NonNull FrameLayout audioRoot0,
      @NonNull TextView currentDate, @NonNull TextView currentMutation,
      @NonNull FrameLayout minifiedPlayerContainer, @NonNull TintedProgressBar progressLoading,
      @NonNull AppBarToolbarBinding toolbarInclude) {
    this.rootView = rootView;
    this.accessibilityPlayerContainer = accessibilityPlayerContainer;
    this.audioAppbar = audioAppbar;
    this.audioCollapsing = audioCollapsing;
    this.audioCoordinatorlayout = audioCoordinatorlayout;
    this.recyclerView = recyclerView;
    this.audioRoot = audioRoot;
    this.audioRoot0 = audioRoot0;
    this.currentDate = currentDate;
    this.currentMutation = currentMutation;
    this.minifiedPlayerContainer = minifiedPlayerContainer;
    this.progressLoading = progressLoading;
    this.toolbarInclude = toolbarInclude;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioTtsPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the result is a detached root without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioTtsPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so root is always this layout's top view. If
    // attachToParent is true, parent must not be null, because addView is then called on it.
    View root = inflater.inflate(R.layout.activity_audiottsplaylist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioTtsPlaylistBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // accessibilityPlayerContainer is checked first, so a layout lacking several views reports
      // this one if it is among them.
      id = R.id.accessibilityPlayerContainer;
      FrameLayout accessibilityPlayerContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessibilityPlayerContainer == null) {
        break missingId;
      }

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
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.audio_root;
      LinearLayout audioRoot = ViewBindings.findChildViewById(rootView, id);
      if (audioRoot == null) {
        break missingId;
      }

      // The root is cast, not looked up, so it cannot be missing but must be a FrameLayout.
      FrameLayout audioRoot1 = (FrameLayout) rootView;

      id = R.id.audio_tv_current_date;
      TextView currentDate = ViewBindings.findChildViewById(rootView, id);
      if (currentDate == null) {
        break missingId;
      }

      id = R.id.audio_tv_current_mutation;
      TextView currentMutation = ViewBindings.findChildViewById(rootView, id);
      if (currentMutation == null) {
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
      View toolbarInclude = ViewBindings.findChildViewById(rootView, id);
      if (toolbarInclude == null) {
        break missingId;
      }
      // The toolbar view only has to exist here; its inner views are resolved by
      // AppBarToolbarBinding.bind.
      AppBarToolbarBinding binding_toolbarinclude = AppBarToolbarBinding.bind(toolbarInclude);

      return new AudioTtsPlaylistBinding((FrameLayout) rootView, accessibilityPlayerContainer,
          audioAppbar, audioCollapsing, audioCoordinatorlayout, recyclerView, audioRoot,
          audioRoot1, currentDate, currentMutation, minifiedPlayerContainer,
          progressLoading, binding_toolbarinclude);
    }
    // id still holds the failed lookup, so the message names that entry, for example one ending in
    // ":id/audio_tv_current_date".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

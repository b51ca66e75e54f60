/*
 * Binds the audio podcast details layout, rooted in a FrameLayout, into typed fields for a scroll
 * view, two text views and an included toolbar. inflate builds the activity_audiopodcastdetails
 * layout and hands its root to bind. bind looks up each child in order and throws on the first
 * absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPodcastDetailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the view with id audio_root, and bind requires it to be a ScrollView.
   */
  @NonNull
  public final ScrollView scrollView;

  /**
   * Same object as rootView; bind casts the root a second time to fill it.
   */
  @NonNull
  public final FrameLayout audioRootDetails;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView titleText;

  /**
   * Nested binding that wraps the view with id toolbarinclude.
   */
  @NonNull
  public final AppBarToolbarBinding toolbar;

  private AudioPodcastDetailsBinding(@NonNull FrameLayout rootView, @NonNull ScrollView scrollView,
      @NonNull FrameLayout audioRootDetails, @NonNull TextView infoText,
      @NonNull TextView titleText, @NonNull AppBarToolbarBinding toolbar) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.audioRootDetails = audioRootDetails;
    this.infoText = infoText;
    this.titleText = titleText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPodcastDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AudioPodcastDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so the inflater only borrows layout params from parent. Attaching,
    // when asked for, happens on the next lines and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_audiopodcastdetails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPodcastDetailsBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.audio_root;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // No lookup here: the root itself fills this field, and a root that is not a FrameLayout
      // throws ClassCastException at this cast.
      FrameLayout audioRootDetails = (FrameLayout) rootView;

      id = R.id.audio_tv_info;
      TextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.audio_tv_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.toolbarinclude;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar view is checked for null before it is wrapped, so AppBarToolbarBinding.bind
      // always gets a found view.
      AppBarToolbarBinding binding_toolbarinclude = AppBarToolbarBinding.bind(toolbar);

      return new AudioPodcastDetailsBinding((FrameLayout) rootView, scrollView, audioRootDetails,
          infoText, titleText, binding_toolbarinclude);
    }
    // Because lookups run in order, a missing audio_tv_title, for example, yields a message naming
    // audio_tv_title even if toolbarinclude is absent too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

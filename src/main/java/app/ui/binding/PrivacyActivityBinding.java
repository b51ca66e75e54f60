/*
 * Binds the activity_privacy layout: a ConstraintLayout root, a FrameLayout with id
 * contentContainer and another FrameLayout with id root_layout. Either inflate method builds the
 * layout and passes its root to bind. bind looks the two frames up in order and throws naming the
 * first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class PrivacyActivityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The field name and the id differ: privacyContainer is the view with id contentContainer.
   */
  @NonNull
  public final FrameLayout privacyContainer;

  /**
   * The root itself, not a child, so container and getRoot() return the same object.
   */
  @NonNull
  public final ConstraintLayout container;

  /**
   * Despite its name, rootFrame is a child found by id root_layout, not the root of this binding.
   */
  @NonNull
  public final FrameLayout rootFrame;

  private PrivacyActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout privacyContainer, @NonNull ConstraintLayout container,
      @NonNull FrameLayout rootFrame) {
    this.rootView = rootView;
    this.privacyContainer = privacyContainer;
    this.container = container;
    this.rootFrame = rootFrame;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrivacyActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // The same as inflate(inflater, null, false): no parent, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_privacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyActivityBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception.
    int id;
    missingId: {
      // contentContainer is checked first. If both it and root_layout are missing, the message
      // names contentContainer.
      id = R.id.contentContainer;
      FrameLayout privacyContainer = ViewBindings.findChildViewById(rootView, id);
      if (privacyContainer == null) {
        break missingId;
      }

      // No id lookup here, so id still holds privacyContainer's value. That value is never
      // reported, because this step cannot break out.
      ConstraintLayout container = (ConstraintLayout) rootView;

      // Reached only when the cast above succeeds. A root of another type throws
      // ClassCastException before root_layout is ever checked.
      id = R.id.root_layout;
      FrameLayout rootFrame = ViewBindings.findChildViewById(rootView, id);
      if (rootFrame == null) {
        break missingId;
      }

      return new PrivacyActivityBinding((ConstraintLayout) rootView, privacyContainer, container,
          rootFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

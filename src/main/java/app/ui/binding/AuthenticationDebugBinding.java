/*
 * Gives typed access to the authentication debug screen: five Buttons, three TextViews, a
 * ScrollView, an inner ConstraintLayout and an included toolbar that is held as its own binding.
 * The one-argument inflate creates a detached view, the three-argument one can also attach it, and
 * both hand the root to bind. bind resolves each view by id in a fixed order and throws on the
 * first one that is absent. It then builds the nested toolbar binding from the included view
 * before calling the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AuthenticationDebugBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id container below the root. It is a different ConstraintLayout from rootLayout,
   * which is the root itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final TextView accessToken;

  @NonNull
  public final Button clearAccessTokenButton;

  @NonNull
  public final Button clearRefreshTokenButton;

  @NonNull
  public final Button expireAccessTokenButton;

  @NonNull
  public final Button invalidateAccessTokenButton;

  @NonNull
  public final Button invalidateRefreshTokenButton;

  /**
   * expiresInText, refreshTokenText and accessToken are read from ids expiresin, refreshtoken and
   * accesstoken.
   */
  @NonNull
  public final TextView expiresInText;

  @NonNull
  public final ScrollView main;

  @NonNull
  public final TextView refreshTokenText;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Not a View: it is a binding object created from the included toolbar layout, whose views are
   * reached through its own fields.
   */
  @NonNull
  public final AppBarToolbarBinding toolbar;

  private AuthenticationDebugBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull TextView accessToken,
      @NonNull Button clearAccessTokenButton, @NonNull Button clearRefreshTokenButton,
      @NonNull Button expireAccessTokenButton, @NonNull Button invalidateAccessTokenButton,
      @NonNull Button invalidateRefreshTokenButton, @NonNull TextView expiresInText,
      @NonNull ScrollView main, @NonNull TextView refreshTokenText,
      @NonNull ConstraintLayout rootLayout, @NonNull AppBarToolbarBinding toolbar) {
    this.rootView = rootView;
    this.container = container;
    this.accessToken = accessToken;
    this.clearAccessTokenButton = clearAccessTokenButton;
    this.clearRefreshTokenButton = clearRefreshTokenButton;
    this.expireAccessTokenButton = expireAccessTokenButton;
    this.invalidateAccessTokenButton = invalidateAccessTokenButton;
    this.invalidateRefreshTokenButton = invalidateRefreshTokenButton;
    this.expiresInText = expiresInText;
    this.main = main;
    this.refreshTokenText = refreshTokenText;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthenticationDebugBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent with attachToParent false, so the returned root has no parent; the
    // caller must place getRoot() itself, for example as an activity's content view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthenticationDebugBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // If attachToParent is true, parent must be non-null, because addView is called on it with no
    // check.
    View root = inflater.inflate(R.layout.activity_authentication_debug, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthenticationDebugBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently being searched for, and any null breaks out of this block
    // to the error path below, so the constructor is reached only when all eleven lookups
    // succeeded.
    missingId: {
      id = R.id.accesstoken;
      TextView accessToken = ViewBindings.findChildViewById(rootView, id);
      if (accessToken == null) {
        break missingId;
      }

      id = R.id.btn_clear_accesstoken;
      Button clearAccessTokenButton = ViewBindings.findChildViewById(rootView, id);
      if (clearAccessTokenButton == null) {
        break missingId;
      }

      id = R.id.btn_clear_refreshtoken;
      Button clearRefreshTokenButton = ViewBindings.findChildViewById(rootView, id);
      if (clearRefreshTokenButton == null) {
        break missingId;
      }

      id = R.id.btn_expire_accesstoken;
      Button expireAccessTokenButton = ViewBindings.findChildViewById(rootView, id);
      if (expireAccessTokenButton == null) {
        break missingId;
      }

      id = R.id.btn_invalidate_accesstoken;
      Button invalidateAccessTokenButton = ViewBindings.findChildViewById(rootView, id);
      if (invalidateAccessTokenButton == null) {
        break missingId;
      }

      id = R.id.btn_invalidate_refreshtoken;
      Button invalidateRefreshTokenButton = ViewBindings.findChildViewById(rootView, id);
      if (invalidateRefreshTokenButton == null) {
        break missingId;
      }

      id = R.id.container;
      ConstraintLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.expiresin;
      TextView expiresInText = ViewBindings.findChildViewById(rootView, id);
      if (expiresInText == null) {
        break missingId;
      }

      id = R.id.main;
      ScrollView main = ViewBindings.findChildViewById(rootView, id);
      if (main == null) {
        break missingId;
      }

      id = R.id.refreshtoken;
      TextView refreshTokenText = ViewBindings.findChildViewById(rootView, id);
      if (refreshTokenText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout. rootLayout and the
      // first constructor argument are the same object.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      id = R.id.toolbar_include;
      // Looked up as a plain View because the include's root is passed to
      // AppBarToolbarBinding.bind, which resolves the toolbar's own children. Any exception from
      // that call escapes this method unchanged.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      AppBarToolbarBinding binding_toolbarInclude = AppBarToolbarBinding.bind(toolbar);

      return new AuthenticationDebugBinding((ConstraintLayout) rootView, container, accessToken,
          clearAccessTokenButton, clearRefreshTokenButton, expireAccessTokenButton,
          invalidateAccessTokenButton, invalidateRefreshTokenButton, expiresInText, main, refreshTokenText,
          rootLayout, binding_toolbarInclude);
    }
    // Reached only by a break. For example, if the ScrollView is absent, id is R.id.main here and
    // getResourceName gives a name of the form package:id/main for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

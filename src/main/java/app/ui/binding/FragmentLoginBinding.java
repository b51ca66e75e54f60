/*
 * Collects the views of the fragment_login layout: three Guideline views, username and password
 * TextInputEditText fields, a login Button, five TextViews, the LinearLayout around the login
 * controls and a TintedProgressBar. inflate creates the tree and passes it to bind, which looks up
 * all thirteen children in a fixed order. Each one is required, so the first absent id ends
 * binding with a NullPointerException naming it, and a returned binding has no null fields. The
 * root ConstraintLayout itself is not looked up and is reached through getRoot.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.textfield.TextInputEditText;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Unlike the guidelines in DashboardScrollBinding, these three are required. A layout lacking
   * any of them fails in bind.
   */
  @NonNull
  public final Guideline guideline10pH;

  @NonNull
  public final Guideline guideline20p;

  @NonNull
  public final Guideline guideline80p;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final TextView freeDaysText;

  @NonNull
  public final TextView loginHeader;

  @NonNull
  public final TextView forgotPasswordText;

  @NonNull
  public final LinearLayout loginLayout;

  /**
   * Both input fields are TextInputEditText, so their text is read through getText() on these
   * views rather than on an outer layout.
   */
  @NonNull
  public final TextInputEditText passwordInput;

  @NonNull
  public final TextView registerUserText;

  @NonNull
  public final TextView loginText;

  @NonNull
  public final TextInputEditText usernameInput;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Takes the views in the same order bind finds them and assigns them without checks. It relies
   * on bind having rejected every null before calling it.
   */
  private FragmentLoginBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline10pH, @NonNull Guideline guideline20p,
      @NonNull Guideline guideline80p, @NonNull Button loginButton,
      @NonNull TextView freeDaysText, @NonNull TextView loginHeader,
      @NonNull TextView forgotPasswordText, @NonNull LinearLayout loginLayout,
      @NonNull TextInputEditText passwordInput, @NonNull TextView registerUserText,
      @NonNull TextView loginText, @NonNull TextInputEditText usernameInput,
      @NonNull TintedProgressBar progressLoading) {
    this.rootView = rootView;
    this.guideline10pH = guideline10pH;
    this.guideline20p = guideline20p;
    this.guideline80p = guideline80p;
    this.loginButton = loginButton;
    this.freeDaysText = freeDaysText;
    this.loginHeader = loginHeader;
    this.forgotPasswordText = forgotPasswordText;
    this.loginLayout = loginLayout;
    this.passwordInput = passwordInput;
    this.registerUserText = registerUserText;
    this.loginText = loginText;
    this.usernameInput = usernameInput;
    this.progressLoading = progressLoading;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout cast from the view given to bind. After inflate it is the
    // layout root, attached to the parent only when attachToParent was true.
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lets the inflater build layout params for the root, and attachToRoot false makes
    // inflate return that root itself. When attachToParent is true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The guidelines are checked first. If both guideline10p_h and login_button are absent, the
      // message names guideline10p_h, because checking stops at the first failure.
      id = R.id.guideline10p_h;
      Guideline guideline10pH = ViewBindings.findChildViewById(rootView, id);
      if (guideline10pH == null) {
        break missingId;
      }

      id = R.id.guideline20p;
      Guideline guideline20p = ViewBindings.findChildViewById(rootView, id);
      if (guideline20p == null) {
        break missingId;
      }

      id = R.id.guideline80p;
      Guideline guideline80p = ViewBindings.findChildViewById(rootView, id);
      if (guideline80p == null) {
        break missingId;
      }

      id = R.id.login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_freedays;
      TextView freeDaysText = ViewBindings.findChildViewById(rootView, id);
      if (freeDaysText == null) {
        break missingId;
      }

      id = R.id.login_header;
      TextView loginHeader = ViewBindings.findChildViewById(rootView, id);
      if (loginHeader == null) {
        break missingId;
      }

      id = R.id.login_login_forgotpwd;
      TextView forgotPasswordText = ViewBindings.findChildViewById(rootView, id);
      if (forgotPasswordText == null) {
        break missingId;
      }

      id = R.id.login_loginlayout;
      LinearLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      // The password field is looked up before the username field. This order decides which id is
      // reported when both are absent.
      id = R.id.login_password;
      TextInputEditText passwordInput = ViewBindings.findChildViewById(rootView, id);
      if (passwordInput == null) {
        break missingId;
      }

      id = R.id.login_register_user;
      TextView registerUserText = ViewBindings.findChildViewById(rootView, id);
      if (registerUserText == null) {
        break missingId;
      }

      id = R.id.login_text;
      TextView loginText = ViewBindings.findChildViewById(rootView, id);
      if (loginText == null) {
        break missingId;
      }

      id = R.id.login_username;
      TextInputEditText usernameInput = ViewBindings.findChildViewById(rootView, id);
      if (usernameInput == null) {
        break missingId;
      }

      // The same id name is looked up by AccessibilityIssueBinding and MultishelfFragmentBinding.
      // Lookups search only below this root, so a match in another layout does not count.
      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The root cast comes after all thirteen lookups. A root that is not a ConstraintLayout but
      // has all the children fails here with ClassCastException.
      return new FragmentLoginBinding((ConstraintLayout) rootView, guideline10pH, guideline20p,
          guideline80p, loginButton, freeDaysText, loginHeader, forgotPasswordText,
          loginLayout, passwordInput, registerUserText, loginText, usernameInput,
          progressLoading);
    }
    // getResourceName returns the full package:type/entry name. For example, a missing username
    // field yields a message ending in id/login_username.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

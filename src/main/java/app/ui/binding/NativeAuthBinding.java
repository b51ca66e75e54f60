/*
 * Binds the fragment_nativeauth layout, a FrameLayout root holding views with authview_buy and
 * authview_login ids plus two progress views. inflate builds the tree and passes it to bind. bind
 * looks up twenty-two child views by id in field order and stops at the first one that is absent.
 * On success it casts the root and the constructor stores each view in a public final field. On
 * failure, the id left in id becomes a resource name for the NullPointerException message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class NativeAuthBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under authview_buy_divider and typed only as View, so no subclass methods are reachable
   * through this field.
   */
  @NonNull
  public final View authviewBuyDivider;

  /**
   * Guideline fields come from ConstraintLayout; they are looked up like any other view, and one
   * that is absent fails bind the same way.
   */
  @NonNull
  public final Guideline authviewBuyGuidelineLeft;

  @NonNull
  public final Guideline authviewBuyGuidelineRight;

  @NonNull
  public final TextView authviewBuyHeader;

  /**
   * Fields buyImprint through buyTerms drop the authview_ prefix of their ids; for example,
   * buyImprint is authview_buy_imprint. Renaming a field does not change which id bind looks up.
   */
  @NonNull
  public final TextView buyImprint;

  @NonNull
  public final TextView buyInfo;

  @NonNull
  public final ConstraintLayout buyLayout;

  @NonNull
  public final TextView buyManage;

  @NonNull
  public final TextView buyPrivacy;

  @NonNull
  public final RecyclerView buyRecyclerView;

  @NonNull
  public final TextView buyRestore;

  @NonNull
  public final TextView buyTerms;

  /**
   * Bound to authview_login_button, the only Button in this binding.
   */
  @NonNull
  public final Button loginButton;

  @NonNull
  public final Guideline authviewLoginGuidelineLeft;

  @NonNull
  public final Guideline authviewLoginGuidelineRight;

  @NonNull
  public final TextView authviewLoginHeader;

  @NonNull
  public final ImageView authviewLoginIcon;

  @NonNull
  public final ConstraintLayout loginLayout;

  @NonNull
  public final TextView authviewLoginSubtitle;

  @NonNull
  public final TextView authviewLoginText;

  /**
   * progress_loading is also looked up by MyIssuesBinding; each bind searches only below its own
   * root, so the same id in two layouts does not clash.
   */
  @NonNull
  public final FrameLayout progressDimmer;

  @NonNull
  public final TintedProgressBar progressLoading;

  /**
   * Same object as rootView: bind casts the root once and passes it for both, so container and
   * getRoot are interchangeable.
   */
  @NonNull
  public final FrameLayout container;

  /**
   * Parameter order must match the call in bind exactly. Most parameters share the TextView or
   * Guideline type, so swapped arguments still compile and bind the wrong views.
   */
  private NativeAuthBinding(@NonNull FrameLayout rootView, @NonNull View authviewBuyDivider,
      @NonNull Guideline authviewBuyGuidelineLeft, @NonNull Guideline authviewBuyGuidelineRight,
      @NonNull TextView authviewBuyHeader, @NonNull TextView buyImprint,
      @NonNull TextView buyInfo, @NonNull ConstraintLayout buyLayout,
      @NonNull TextView buyManage, @NonNull TextView buyPrivacy,
      @NonNull RecyclerView buyRecyclerView, @NonNull TextView buyRestore,
      @NonNull TextView buyTerms, @NonNull Button loginButton,
      @NonNull Guideline authviewLoginGuidelineLeft, @NonNull Guideline authviewLoginGuidelineRight,
      @NonNull TextView authviewLoginHeader, @NonNull ImageView authviewLoginIcon,
      @NonNull ConstraintLayout loginLayout, @NonNull TextView authviewLoginSubtitle,
      @NonNull TextView authviewLoginText, @NonNull FrameLayout progressDimmer,
      @NonNull TintedProgressBar progressLoading, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.authviewBuyDivider = authviewBuyDivider;
    this.authviewBuyGuidelineLeft = authviewBuyGuidelineLeft;
    this.authviewBuyGuidelineRight = authviewBuyGuidelineRight;
    this.authviewBuyHeader = authviewBuyHeader;
    this.buyImprint = buyImprint;
    this.buyInfo = buyInfo;
    this.buyLayout = buyLayout;
    this.buyManage = buyManage;
    this.buyPrivacy = buyPrivacy;
    this.buyRecyclerView = buyRecyclerView;
    this.buyRestore = buyRestore;
    this.buyTerms = buyTerms;
    this.loginButton = loginButton;
    this.authviewLoginGuidelineLeft = authviewLoginGuidelineLeft;
    this.authviewLoginGuidelineRight = authviewLoginGuidelineRight;
    this.authviewLoginHeader = authviewLoginHeader;
    this.authviewLoginIcon = authviewLoginIcon;
    this.loginLayout = loginLayout;
    this.authviewLoginSubtitle = authviewLoginSubtitle;
    this.authviewLoginText = authviewLoginText;
    this.progressDimmer = progressDimmer;
    this.progressLoading = progressLoading;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAuthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false and attaches afterwards, so a non-null parent still supplies
    // layout params; attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_nativeauth, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAuthBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup sets id first, so a break leaves id naming the view that was absent.
      id = R.id.authview_buy_divider;
      View authviewBuyDivider = ViewBindings.findChildViewById(rootView, id);
      if (authviewBuyDivider == null) {
        break missingId;
      }

      id = R.id.authview_buy_guidelineLeft;
      Guideline authviewBuyGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (authviewBuyGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.authview_buy_guidelineRight;
      Guideline authviewBuyGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (authviewBuyGuidelineRight == null) {
        break missingId;
      }

      id = R.id.authview_buy_header;
      TextView authviewBuyHeader = ViewBindings.findChildViewById(rootView, id);
      if (authviewBuyHeader == null) {
        break missingId;
      }

      id = R.id.authview_buy_imprint;
      TextView buyImprint = ViewBindings.findChildViewById(rootView, id);
      if (buyImprint == null) {
        break missingId;
      }

      id = R.id.authview_buy_info;
      TextView buyInfo = ViewBindings.findChildViewById(rootView, id);
      if (buyInfo == null) {
        break missingId;
      }

      id = R.id.authview_buy_layout;
      // Nested layouts are fetched like leaf views. The views inside buyLayout are checked by
      // their own lookups against the whole root, not against this layout.
      ConstraintLayout buyLayout = ViewBindings.findChildViewById(rootView, id);
      if (buyLayout == null) {
        break missingId;
      }

      id = R.id.authview_buy_manage;
      TextView buyManage = ViewBindings.findChildViewById(rootView, id);
      if (buyManage == null) {
        break missingId;
      }

      id = R.id.authview_buy_privacy;
      TextView buyPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (buyPrivacy == null) {
        break missingId;
      }

      id = R.id.authview_buy_recyclerview;
      RecyclerView buyRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (buyRecyclerView == null) {
        break missingId;
      }

      id = R.id.authview_buy_restore;
      TextView buyRestore = ViewBindings.findChildViewById(rootView, id);
      if (buyRestore == null) {
        break missingId;
      }

      id = R.id.authview_buy_terms;
      TextView buyTerms = ViewBindings.findChildViewById(rootView, id);
      if (buyTerms == null) {
        break missingId;
      }

      id = R.id.authview_login_button;
      Button loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.authview_login_guidelineLeft;
      Guideline authviewLoginGuidelineLeft = ViewBindings.findChildViewById(rootView, id);
      if (authviewLoginGuidelineLeft == null) {
        break missingId;
      }

      id = R.id.authview_login_guidelineRight;
      Guideline authviewLoginGuidelineRight = ViewBindings.findChildViewById(rootView, id);
      if (authviewLoginGuidelineRight == null) {
        break missingId;
      }

      id = R.id.authview_login_header;
      TextView authviewLoginHeader = ViewBindings.findChildViewById(rootView, id);
      if (authviewLoginHeader == null) {
        break missingId;
      }

      id = R.id.authview_login_icon;
      ImageView authviewLoginIcon = ViewBindings.findChildViewById(rootView, id);
      if (authviewLoginIcon == null) {
        break missingId;
      }

      id = R.id.authview_login_layout;
      ConstraintLayout loginLayout = ViewBindings.findChildViewById(rootView, id);
      if (loginLayout == null) {
        break missingId;
      }

      id = R.id.authview_login_subtitle;
      TextView authviewLoginSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (authviewLoginSubtitle == null) {
        break missingId;
      }

      id = R.id.authview_login_text;
      TextView authviewLoginText = ViewBindings.findChildViewById(rootView, id);
      if (authviewLoginText == null) {
        break missingId;
      }

      id = R.id.progress_dimmer;
      FrameLayout progressDimmer = ViewBindings.findChildViewById(rootView, id);
      if (progressDimmer == null) {
        break missingId;
      }

      // Last lookup; reaching the next line means all twenty-two views were found.
      id = R.id.progress_loading;
      TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
      if (progressLoading == null) {
        break missingId;
      }

      // The cast comes after every lookup, so a root of the wrong type with all views present
      // throws ClassCastException rather than the NullPointerException below.
      FrameLayout container = (FrameLayout) rootView;

      return new NativeAuthBinding(container, authviewBuyDivider,
          authviewBuyGuidelineLeft, authviewBuyGuidelineRight, authviewBuyHeader,
          buyImprint, buyInfo, buyLayout, buyManage,
          buyPrivacy, buyRecyclerView, buyRestore, buyTerms,
          loginButton, authviewLoginGuidelineLeft, authviewLoginGuidelineRight,
          authviewLoginHeader, authviewLoginIcon, loginLayout, authviewLoginSubtitle,
          authviewLoginText, progressDimmer, progressLoading, container);
    }
    // Example: if authview_login_icon and progress_dimmer are both absent, the block stops at the
    // icon and the message names it. getResourceName gives the full package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

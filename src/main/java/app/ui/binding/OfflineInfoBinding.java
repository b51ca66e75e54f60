/*
 * Binds an offline info layout with a ConstraintLayout root into final fields for an icon, header,
 * subheader and body text, and two buttons. Callers inflate the layout themselves and pass its
 * root to bind. bind checks six ids in order and throws for the first one that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class OfflineInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up by id go_to_issues_button.
   */
  @NonNull
  public final Button goToIssuesButton;

  @NonNull
  public final ImageView ivOfflineinfoIcon;

  /**
   * Looked up by id positive_button, the same id name the issue bottom sheet uses; each bind
   * searches only beneath its own root.
   */
  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView tvOfflineinfoHeader;

  @NonNull
  public final TextView tvOfflineinfoSubheader;

  @NonNull
  public final TextView tvOfflineinfoText;

  private OfflineInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button goToIssuesButton, @NonNull ImageView ivOfflineinfoIcon,
      @NonNull Button positiveButton, @NonNull TextView tvOfflineinfoHeader,
      @NonNull TextView tvOfflineinfoSubheader, @NonNull TextView tvOfflineinfoText) {
    this.rootView = rootView;
    this.goToIssuesButton = goToIssuesButton;
    this.ivOfflineinfoIcon = ivOfflineinfoIcon;
    this.positiveButton = positiveButton;
    this.tvOfflineinfoHeader = tvOfflineinfoHeader;
    this.tvOfflineinfoSubheader = tvOfflineinfoSubheader;
    this.tvOfflineinfoText = tvOfflineinfoText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * All six children are required, so a layout variant lacking any one of them cannot be bound
   * here.
   */
  @NonNull
  public static OfflineInfoBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.go_to_issues_button;
      Button goToIssuesButton = ViewBindings.findChildViewById(rootView, id);
      if (goToIssuesButton == null) {
        break missingId;
      }

      id = R.id.iv_offlineinfo_icon;
      ImageView ivOfflineinfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOfflineinfoIcon == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.tv_offlineinfo_header;
      TextView tvOfflineinfoHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineinfoHeader == null) {
        break missingId;
      }

      id = R.id.tv_offlineinfo_subheader;
      TextView tvOfflineinfoSubheader = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineinfoSubheader == null) {
        break missingId;
      }

      id = R.id.tv_offlineinfo_text;
      TextView tvOfflineinfoText = ViewBindings.findChildViewById(rootView, id);
      if (tvOfflineinfoText == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after every lookup has succeeded.
      return new OfflineInfoBinding((ConstraintLayout) rootView, goToIssuesButton,
          ivOfflineinfoIcon, positiveButton, tvOfflineinfoHeader, tvOfflineinfoSubheader,
          tvOfflineinfoText);
    }
    // Example: with the header and subheader present but tv_offlineinfo_text absent, id ends as
    // tv_offlineinfo_text and the message carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

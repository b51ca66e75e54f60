/*
 * Binds a ConstraintLayout with an icon, two buttons and three text views. The caller inflates the
 * layout and passes its root to bind, the only factory. bind checks the six ids in order and
 * builds the binding, or throws a NullPointerException naming the first id it could not find.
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

public final class TooltipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView tooltipIcon;

  /**
   * negativeButton and positiveButton share the Button type, so a swap at the constructor call
   * would compile and bind each field to the other button.
   */
  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView headerText;

  @NonNull
  public final TextView subheaderText;

  @NonNull
  public final TextView bodyText;

  private TooltipBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView tooltipIcon,
      @NonNull Button negativeButton, @NonNull Button positiveButton,
      @NonNull TextView headerText, @NonNull TextView subheaderText,
      @NonNull TextView bodyText) {
    this.rootView = rootView;
    this.tooltipIcon = tooltipIcon;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.headerText = headerText;
    this.subheaderText = subheaderText;
    this.bodyText = bodyText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TooltipBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      // Each lookup sets id before searching, so a break leaves the failing id; here an absent
      // icon is reported before either button is checked.
      id = R.id.iv_tooltip_icon;
      ImageView tooltipIcon = ViewBindings.findChildViewById(rootView, id);
      if (tooltipIcon == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_header;
      TextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_subheader;
      TextView subheaderText = ViewBindings.findChildViewById(rootView, id);
      if (subheaderText == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      // Reached only after all six views were found; a root that is not a ConstraintLayout then
      // throws ClassCastException.
      return new TooltipBinding((ConstraintLayout) rootView, tooltipIcon, negativeButton,
          positiveButton, headerText, subheaderText, bodyText);
    }
    // getResourceName turns the int id into its package:type/entry name, e.g. ending in
    // tv_tooltip_subheader when that view is the first absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

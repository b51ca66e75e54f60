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

/**
 * Binds an already inflated tooltip view. There is no inflate here, so the caller does the
 * inflating and attaching. The root must be a ConstraintLayout, or the cast on return throws
 * ClassCastException.
 */
public final class TooltipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivTooltipIcon;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView tvTooltipHeader;

  @NonNull
  public final TextView tvTooltipSubheader;

  @NonNull
  public final TextView tvTooltipText;

  private TooltipBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivTooltipIcon,
      @NonNull Button negativeButton, @NonNull Button positiveButton,
      @NonNull TextView tvTooltipHeader, @NonNull TextView tvTooltipSubheader,
      @NonNull TextView tvTooltipText) {
    this.rootView = rootView;
    this.ivTooltipIcon = ivTooltipIcon;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.tvTooltipHeader = tvTooltipHeader;
    this.tvTooltipSubheader = tvTooltipSubheader;
    this.tvTooltipText = tvTooltipText;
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
    // Lookups run in field order and stop at the first null. If several ids are absent, only the
    // earliest is named, e.g. iv_tooltip_icon before negative_button.
    missingId: {
      id = R.id.iv_tooltip_icon;
      ImageView ivTooltipIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTooltipIcon == null) {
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
      TextView tvTooltipHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvTooltipHeader == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_subheader;
      TextView tvTooltipSubheader = ViewBindings.findChildViewById(rootView, id);
      if (tvTooltipSubheader == null) {
        break missingId;
      }

      id = R.id.tv_tooltip_text;
      TextView tvTooltipText = ViewBindings.findChildViewById(rootView, id);
      if (tvTooltipText == null) {
        break missingId;
      }

      return new TooltipBinding((ConstraintLayout) rootView, ivTooltipIcon, negativeButton,
          positiveButton, tvTooltipHeader, tvTooltipSubheader, tvTooltipText);
    }
    // getResourceName gives the full name, e.g. "pkg:id/tv_tooltip_text", so the message reads
    // "Missing required view with ID: pkg:id/tv_tooltip_text".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

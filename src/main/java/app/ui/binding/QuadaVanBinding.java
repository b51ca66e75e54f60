/*
 * Binds four views under a ConstraintLayout root: a button, a header, a ViewPager2 and a dots
 * indicator. Only bind is offered, so the caller inflates the layout and passes its root. bind
 * checks each id in order and either builds the binding or throws a NullPointerException naming
 * the first id not found.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

public final class QuadaVanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound to positive_button, an id TooltipBinding also uses; lookups search only below the given
   * root, so the two layouts can share it.
   */
  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView header;

  @NonNull
  public final ViewPager2 viewPager;

  @NonNull
  public final DotsIndicatorView viewPagerIndicator;

  private QuadaVanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button positiveButton, @NonNull TextView header,
      @NonNull ViewPager2 viewPager,
      @NonNull DotsIndicatorView viewPagerIndicator) {
    this.rootView = rootView;
    this.positiveButton = positiveButton;
    this.header = header;
    this.viewPager = viewPager;
    this.viewPagerIndicator = viewPagerIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout; the cast at the end throws ClassCastException otherwise,
   * once all four views are found.
   */
  @NonNull
  public static QuadaVanBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.quadavan_header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.quadavan_viewpager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.quadavan_viewpager_indicator;
      DotsIndicatorView viewPagerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerIndicator == null) {
        break missingId;
      }

      return new QuadaVanBinding((ConstraintLayout) rootView, positiveButton,
          header, viewPager, viewPagerIndicator);
    }
    // Reports the last id set; for example, quadavan_viewpager when the header exists but the
    // pager does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Collects the views of a sudoku widget: a ProgressBar, an ImageView, two TextViews, and the
 * included no_image_include view wrapped by ConstraintRootBinding. bind resolves the include first
 * and builds its nested binding right away, so a missing no_image_include is reported before any
 * other id. It then finds the remaining children in order and throws a NullPointerException naming
 * the first one absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds views inflated elsewhere. placeholder is a nested binding, not a View.
 */
public final class SudokuWidgetBinding implements ViewBinding {
  /**
   * The only private field; it is read through getRoot() and is the same object as rootLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  /**
   * Fields are set once in the private constructor; bind is the only way to obtain an instance.
   */
  @NonNull
  public final ConstraintRootBinding placeholder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView widgetSudokuImage;

  @NonNull
  public final TextView widgetSudokuText;

  @NonNull
  public final TextView widgetSudokuTitle;

  private SudokuWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ConstraintRootBinding placeholder,
      @NonNull ProgressBar progressBar, @NonNull ImageView widgetSudokuImage,
      @NonNull TextView widgetSudokuText, @NonNull TextView widgetSudokuTitle) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.placeholder = placeholder;
    this.progressBar = progressBar;
    this.widgetSudokuImage = widgetSudokuImage;
    this.widgetSudokuText = widgetSudokuText;
    this.widgetSudokuTitle = widgetSudokuTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SudokuWidgetBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched for, and any null breaks out with it; the constructor
    // runs only when the include and all four views were found.
    missingId: {
      id = R.id.no_image_include;
      View placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }
      // This runs before the remaining lookups, so an exception thrown by
      // ConstraintRootBinding.bind escapes even if later views are also absent.
      ConstraintRootBinding binding_noImageInclude = ConstraintRootBinding.bind(placeholder);

      id = R.id.progressbar_center;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. Because it runs after two
      // lookups, a missing no_image_include or progressbar_center is reported first.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      id = R.id.widget_sudoku_image;
      ImageView widgetSudokuImage = ViewBindings.findChildViewById(rootView, id);
      if (widgetSudokuImage == null) {
        break missingId;
      }

      id = R.id.widget_sudoku_text;
      TextView widgetSudokuText = ViewBindings.findChildViewById(rootView, id);
      if (widgetSudokuText == null) {
        break missingId;
      }

      id = R.id.widget_sudoku_title;
      TextView widgetSudokuTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetSudokuTitle == null) {
        break missingId;
      }

      // The root is cast a second time here, so rootView and rootLayout both hold the same root.
      return new SudokuWidgetBinding((ConstraintLayout) rootView, rootLayout, binding_noImageInclude,
          progressBar, widgetSudokuImage, widgetSudokuText, widgetSudokuTitle);
    }
    // For example, if widget_sudoku_text and widget_sudoku_title are both absent,
    // widget_sudoku_text is checked first, so the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

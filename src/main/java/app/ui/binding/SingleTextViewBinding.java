/*
 * Wraps a layout made of a single TextView, which serves both as the root and as the text field.
 * bind only casts the given view and builds the instance, with no id lookup.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class SingleTextViewBinding implements ViewBinding {

  @NonNull
  private final TextView rootView;

  /**
   * Same object as rootView and getRoot().
   */
  @NonNull
  public final TextView text;

  private SingleTextViewBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @NonNull
  @Override
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextViewBinding bind(@NonNull View rootView) {
    // @NonNull is not enforced at runtime, so a null argument is caught here and fails with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A view of any other type fails here with ClassCastException.
    TextView view = (TextView) rootView;

    return new SingleTextViewBinding(view, view);
  }

}

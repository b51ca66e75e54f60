/*
 * Holds the views of a date picker dialog: a title, a DatePicker, three buttons and a text view
 * for an end date. There is only bind, so the caller inflates the layout and passes its root. bind
 * resolves the six children by id, in the order written, and returns a binding that holds them. If
 * one is absent, it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class DatePickerDialogBinding implements ViewBinding {
  /**
   * The only private field; callers read it through getRoot().
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView customTitle;

  @NonNull
  public final DatePicker datePicker;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button neutralButton;

  @NonNull
  public final Button positiveButton;

  /**
   * Read from id v4shelf_dialog_archive_enddate, a name unlike the field's.
   */
  @NonNull
  public final TextView endDateText;

  private DatePickerDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView customTitle, @NonNull DatePicker datePicker,
      @NonNull Button negativeButton, @NonNull Button neutralButton, @NonNull Button positiveButton,
      @NonNull TextView endDateText) {
    this.rootView = rootView;
    this.customTitle = customTitle;
    this.datePicker = datePicker;
    this.negativeButton = negativeButton;
    this.neutralButton = neutralButton;
    this.positiveButton = positiveButton;
    this.endDateText = endDateText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerDialogBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the error path with id still set to the searched id; the
    // constructor is reached only when all six were found.
    missingId: {
      id = R.id.custom_title;
      TextView customTitle = ViewBindings.findChildViewById(rootView, id);
      if (customTitle == null) {
        break missingId;
      }

      id = R.id.negative_button;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.neutral_button;
      Button neutralButton = ViewBindings.findChildViewById(rootView, id);
      if (neutralButton == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.v4shelf_dialog_archive_enddate;
      TextView endDateText = ViewBindings.findChildViewById(rootView, id);
      if (endDateText == null) {
        break missingId;
      }

      // The field datePicker is read from id v4shelf_dialog_archive_picker; match by id, not by
      // name, when tracing it in the layout.
      id = R.id.v4shelf_dialog_archive_picker;
      DatePicker datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      // The root is cast only after all six lookups succeed, so a root that is not a
      // ConstraintLayout surfaces as ClassCastException here rather than as a missing-id error.
      return new DatePickerDialogBinding((ConstraintLayout) rootView, customTitle, datePicker,
          negativeButton, neutralButton, positiveButton, endDateText);
    }
    // For example, if negative_button and positive_button are both absent, the negative_button
    // check breaks first and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

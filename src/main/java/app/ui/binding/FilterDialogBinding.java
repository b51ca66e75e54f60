/*
 * Binds the filter dialog's views: three MaterialButtons, a RecyclerView, header and description
 * texts, a ChipGroup and six Chips, all under a FrameLayout root. The only factory is bind, so the
 * caller inflates the layout itself and passes the root in. bind checks every required view in a
 * fixed order and throws on the first one missing, naming its id. Once built, the instance exposes
 * each view through a final field, and the caller wires listeners and state onto them.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

public final class FilterDialogBinding implements ViewBinding
{
  /**
   * The root that bind cast to FrameLayout; getRoot hands it back.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton filterButtonCancel;

  @NonNull
  public final MaterialButton filterButtonOk;

  @NonNull
  public final MaterialButton filterButtonReset;

  /**
   * Located by filter_buttonlayout and held separately from the three buttons, which bind looks up
   * on their own.
   */
  @NonNull
  public final FrameLayout filterButtonlayout;

  @NonNull
  public final RecyclerView filterRecyclerview;

  @NonNull
  public final TextView filterRegionHeader;

  @NonNull
  public final TextView filterTimerangeAvailablesince;

  /**
   * Looked up independently of the six Chip fields below; the code does not check whether those
   * chips are its children.
   */
  @NonNull
  public final ChipGroup filterTimerangeChipgroup;

  @NonNull
  public final TextView filterTimerangeHeader;

  @NonNull
  public final TextView filterTimerangeOwnrangeDescription;

  @NonNull
  public final TextView filterTitle;

  /**
   * Filled from the ownrange id; bind finds each chip by its own id rather than through the chip
   * group.
   */
  @NonNull
  public final Chip ownrange;

  @NonNull
  public final Chip timerangeEverything;

  @NonNull
  public final Chip timerangeLastmonth;

  @NonNull
  public final Chip timerangeLastquartal;

  @NonNull
  public final Chip timerangeLastweek;

  @NonNull
  public final Chip timerangeLastyear;

  private FilterDialogBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton filterButtonCancel, @NonNull MaterialButton filterButtonOk,
      @NonNull MaterialButton filterButtonReset, @NonNull FrameLayout filterButtonlayout,
      @NonNull RecyclerView filterRecyclerview, @NonNull TextView filterRegionHeader,
      @NonNull TextView filterTimerangeAvailablesince, @NonNull ChipGroup filterTimerangeChipgroup,
      @NonNull TextView filterTimerangeHeader,
      @NonNull TextView filterTimerangeOwnrangeDescription, @NonNull TextView filterTitle,
      @NonNull Chip ownrange, @NonNull Chip timerangeEverything, @NonNull Chip timerangeLastmonth,
      @NonNull Chip timerangeLastquartal, @NonNull Chip timerangeLastweek,
      @NonNull Chip timerangeLastyear) {
    this.rootView = rootView;
    this.filterButtonCancel = filterButtonCancel;
    this.filterButtonOk = filterButtonOk;
    this.filterButtonReset = filterButtonReset;
    this.filterButtonlayout = filterButtonlayout;
    this.filterRecyclerview = filterRecyclerview;
    this.filterRegionHeader = filterRegionHeader;
    this.filterTimerangeAvailablesince = filterTimerangeAvailablesince;
    this.filterTimerangeChipgroup = filterTimerangeChipgroup;
    this.filterTimerangeHeader = filterTimerangeHeader;
    this.filterTimerangeOwnrangeDescription = filterTimerangeOwnrangeDescription;
    this.filterTitle = filterTitle;
    this.ownrange = ownrange;
    this.timerangeEverything = timerangeEverything;
    this.timerangeLastmonth = timerangeLastmonth;
    this.timerangeLastquartal = timerangeLastquartal;
    this.timerangeLastweek = timerangeLastweek;
    this.timerangeLastyear = timerangeLastyear;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Requires a root that is a FrameLayout containing every id below. A root of another type passes
   * all the lookups and then fails at the final cast.
   */
  @NonNull
  public static FilterDialogBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Eighteen views are checked one after another; any null breaks out of the block, skipping
    // construction and leading to the throw.
    missingId: {
      id = R.id.filter_button_cancel;
      MaterialButton filterButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonCancel == null) {
        break missingId;
      }

      id = R.id.filter_button_ok;
      MaterialButton filterButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonOk == null) {
        break missingId;
      }

      id = R.id.filter_button_reset;
      MaterialButton filterButtonReset = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonReset == null) {
        break missingId;
      }

      id = R.id.filter_buttonlayout;
      FrameLayout filterButtonlayout = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonlayout == null) {
        break missingId;
      }

      id = R.id.filter_recyclerview;
      RecyclerView filterRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerview == null) {
        break missingId;
      }

      id = R.id.filter_region_header;
      TextView filterRegionHeader = ViewBindings.findChildViewById(rootView, id);
      if (filterRegionHeader == null) {
        break missingId;
      }

      id = R.id.filter_timerange_availablesince;
      TextView filterTimerangeAvailablesince = ViewBindings.findChildViewById(rootView, id);
      if (filterTimerangeAvailablesince == null) {
        break missingId;
      }

      // The chip group is looked up as a ChipGroup, so the layout entry must be of that type or
      // the assignment throws ClassCastException.
      id = R.id.filter_timerange_chipgroup;
      ChipGroup filterTimerangeChipgroup = ViewBindings.findChildViewById(rootView, id);
      if (filterTimerangeChipgroup == null) {
        break missingId;
      }

      id = R.id.filter_timerange_header;
      TextView filterTimerangeHeader = ViewBindings.findChildViewById(rootView, id);
      if (filterTimerangeHeader == null) {
        break missingId;
      }

      id = R.id.filter_timerange_ownrange_description;
      TextView filterTimerangeOwnrangeDescription = ViewBindings.findChildViewById(rootView, id);
      if (filterTimerangeOwnrangeDescription == null) {
        break missingId;
      }

      id = R.id.filter_title;
      TextView filterTitle = ViewBindings.findChildViewById(rootView, id);
      if (filterTitle == null) {
        break missingId;
      }

      // The Chip lookups run after the text views. If a text view and a chip are both absent, the
      // text view is reported.
      id = R.id.ownrange;
      Chip ownrange = ViewBindings.findChildViewById(rootView, id);
      if (ownrange == null) {
        break missingId;
      }

      // The remaining chips follow in the order everything, lastmonth, lastquartal, lastweek,
      // lastyear. The first one absent is the one named in the exception.
      id = R.id.timerange_everything;
      Chip timerangeEverything = ViewBindings.findChildViewById(rootView, id);
      if (timerangeEverything == null) {
        break missingId;
      }

      id = R.id.timerange_lastmonth;
      Chip timerangeLastmonth = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastmonth == null) {
        break missingId;
      }

      id = R.id.timerange_lastquartal;
      Chip timerangeLastquartal = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastquartal == null) {
        break missingId;
      }

      id = R.id.timerange_lastweek;
      Chip timerangeLastweek = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastweek == null) {
        break missingId;
      }

      id = R.id.timerange_lastyear;
      Chip timerangeLastyear = ViewBindings.findChildViewById(rootView, id);
      if (timerangeLastyear == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded. The root is cast here, and it is the
      // only view in this binding not found by id.
      return new FilterDialogBinding((FrameLayout) rootView, filterButtonCancel, filterButtonOk,
          filterButtonReset, filterButtonlayout, filterRecyclerview, filterRegionHeader,
          filterTimerangeAvailablesince, filterTimerangeChipgroup, filterTimerangeHeader,
          filterTimerangeOwnrangeDescription, filterTitle, ownrange, timerangeEverything,
          timerangeLastmonth, timerangeLastquartal, timerangeLastweek, timerangeLastyear);
    }
    // id holds the last lookup tried, which is the one that returned null. The message therefore
    // ends with that entry, for example ":id/timerange_lastweek".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

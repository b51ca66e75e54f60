/*
 * Binds a SearchFilterBottomSheetFragment to its layout. The base bottom-sheet binding runs first.
 * The constructor then sets nine fragment fields from the source view, each through c_2.c with an
 * R.id constant and the expected view class. They cover the filter list, the time-range texts and
 * chip group, the region header, and the button bar with its three buttons.
 */
package at.apa.pdfwlclient.ui.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment_ViewBinding;

import c2.c_2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

public final class SearchFilterBottomSheetFragment_ViewBinding extends BaseBottomSheetDialogFragment_ViewBinding {
  @UiThread
  public SearchFilterBottomSheetFragment_ViewBinding(SearchFilterBottomSheetFragment target,
      View source) {
    super(target, source);

    target.recyclerView = c_2.c(source, R.id.filter_recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.timeRangeAvailableSince = c_2.c(source, R.id.filter_timerange_availablesince, "field 'timeRangeAvailableSince'", TextView.class);
    // timeRangeSelectedDates is taken from the own-range description id, so the field name and the
    // id name differ.
    target.timeRangeSelectedDates = c_2.c(source, R.id.filter_timerange_ownrange_description, "field 'timeRangeSelectedDates'", TextView.class);
    target.regionHeader = c_2.c(source, R.id.filter_region_header, "field 'regionHeader'", TextView.class);
    target.bottomLayout = c_2.c(source, R.id.filter_buttonlayout, "field 'bottomLayout'", FrameLayout.class);
    // The cancel id goes to closeButton, while reset and ok keep matching names; all three are
    // requested as MaterialButton.
    target.closeButton = c_2.c(source, R.id.filter_button_cancel, "field 'closeButton'", MaterialButton.class);
    target.resetButton = c_2.c(source, R.id.filter_button_reset, "field 'resetButton'", MaterialButton.class);
    target.okButton = c_2.c(source, R.id.filter_button_ok, "field 'okButton'", MaterialButton.class);
    target.chipGroupTimeRange = c_2.c(source, R.id.filter_timerange_chipgroup, "field 'chipGroupTimeRange'", ChipGroup.class);
  }
}

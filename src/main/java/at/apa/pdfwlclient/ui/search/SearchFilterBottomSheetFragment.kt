/*
 * Lets the user edit a copy of the search filter in a bottom sheet and hands it back on OK.
 * newInstance stores the regions, the current and default filters and the release frequency in the
 * arguments. onContentViewCreated reads them, shows only the fitting time-range chips and wires
 * every control. Each chip, each region row and reset replaces the filter field with a new
 * CurrentFilter and calls bind, which redraws the checked states from it. Nothing leaves the sheet
 * until OK passes the filter on.
 */
package at.apa.pdfwlclient.ui.search

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.DateUtil
import app.ui.binding.FilterDialogBinding
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.whitelabel.R
import java.time.LocalDate

/**
 * The archive search's filter sheet: one time range (only those not shorter than the paper's
 * release frequency in days) and one region. OK hands the filter to the search screen, reset goes
 * back to the default filter.
 */
class SearchFilterBottomSheetFragment : BaseBottomSheetDialogFragment() {

    companion object {
        private const val TAG = "SearchFilterBottomSheetFragment"
        private const val ARG_REGIONS = "ARG_REGIONS"
        private const val ARG_CURRENT_FILTER = "ARG_CURRENT_FILTER"
        private const val ARG_DEFAULT_FILTER = "ARG_DEFAULT_FILTER"
        private const val ARG_RELEASE_FREQUENCY = "ARG_RELEASE_FREQUENCY"

        fun newInstance(regions: List<Region>, currentFilter: CurrentFilter, defaultFilter: CurrentFilter, releaseFrequency: Int) =
            SearchFilterBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(ARG_REGIONS, ArrayList(regions))
                    putParcelable(ARG_CURRENT_FILTER, currentFilter)
                    putParcelable(ARG_DEFAULT_FILTER, defaultFilter)
                    putInt(ARG_RELEASE_FREQUENCY, releaseFrequency)
                }
            }
    }

    /**
     * Set in onContentViewCreated; bind returns early while it is null.
     */
    private var binding: FilterDialogBinding? = null
    private lateinit var regions: List<Region>
    private lateinit var filter: CurrentFilter
    private lateinit var defaultFilter: CurrentFilter

    /**
     * The tag lookup keeps a second sheet from opening while one is already shown, for example
     * after a double tap.
     */
    fun showIfNotShown(fragmentManager: FragmentManager) {
        if (fragmentManager.findFragmentByTag(TAG) == null) show(fragmentManager, TAG)
    }

    /**
     * From API 33 on, the typed getParcelable is used; below that, the older untyped call.
     */
    @Suppress("DEPRECATION")
    private fun <T : android.os.Parcelable> argument(key: String, type: Class<T>): T? =
        if (Build.VERSION.SDK_INT >= 33) requireArguments().getParcelable(key, type) else requireArguments().getParcelable(key)

    override fun getLayoutResId() = R.layout.dialog_searchfilter

    override fun onContentViewCreated(dialog: Dialog, contentView: View) {
        // A missing region list gives an empty one, and the list then shows nothing.
        @Suppress("DEPRECATION")
        regions = requireArguments().getParcelableArrayList<Region>(ARG_REGIONS).orEmpty()
        // Both filters are required; a missing one throws here.
        filter = argument(ARG_CURRENT_FILTER, CurrentFilter::class.java)!!
        defaultFilter = argument(ARG_DEFAULT_FILTER, CurrentFilter::class.java)!!
        // The release frequency in days, or 1 when absent, which shows every range.
        val releaseFrequency = requireArguments().getInt(ARG_RELEASE_FREQUENCY, 1)

        val binding = FilterDialogBinding.bind(contentView)
        this.binding = binding
        binding.ownrange.visibility = View.GONE
        binding.filterTimerangeOwnrangeDescription.visibility = View.GONE
        // A range appears only if it is at least as long as the release frequency: with 14, last
        // week is hidden while last month and last quarter stay. Last year and everything keep the
        // visibility the layout gives them.
        binding.timerangeLastweek.visibility = if (releaseFrequency <= 7) View.VISIBLE else View.GONE
        binding.timerangeLastmonth.visibility = if (releaseFrequency <= 30) View.VISIBLE else View.GONE
        binding.timerangeLastquartal.visibility = if (releaseFrequency <= 90) View.VISIBLE else View.GONE
        binding.timerangeLastweek.setText(R.string.search_filter_timerange_lastweek)
        binding.timerangeLastmonth.setText(R.string.search_filter_timerange_lastmonth)
        binding.timerangeLastquartal.setText(R.string.search_filter_timerange_lastquartal)
        binding.timerangeLastyear.setText(R.string.search_filter_timerange_lastyear)
        // LocalDate prints as yyyy-MM-dd; a null date leaves the text empty.
        binding.filterTimerangeAvailablesince.text = filter.latestIssueDate?.toString().orEmpty()

        // Today's date in the zone DateUtil gives, so every range ends on that local date.
        val today = LocalDate.now(DateUtil.zone())
        // Each chip is paired with its start date. Everything starts at latestIssueDate, or one
        // year back when that is unknown, and every range ends today.
        listOf(
            binding.timerangeLastweek to today.minusWeeks(1),
            binding.timerangeLastmonth to today.minusMonths(1),
            binding.timerangeLastquartal to today.minusMonths(3),
            binding.timerangeLastyear to today.minusYears(1),
            binding.timerangeEverything to (filter.latestIssueDate ?: today.minusYears(1)),
        ).forEach { (chip, startDate) ->
            chip.isCheckable = true
            chip.setOnClickListener {
                // The chip's text becomes the label, and bind finds the chip again by comparing
                // texts.
                filter = filter.copy(timeRangeLabel = chip.text.toString(), startDate = startDate, endDate = today)
                bind()
            }
        }

        binding.filterRecyclerview.layoutManager = LinearLayoutManager(requireContext())
        binding.filterRecyclerview.adapter = RegionAdapter()
        binding.filterButtonCancel.setOnClickListener { dismiss() }
        binding.filterButtonReset.setOnClickListener {
            // Reset goes back to the default filter but leaves the sheet open; only OK applies it.
            filter = defaultFilter
            bind()
        }
        // Only a SearchActivity host receives the filter; with any other host, OK just closes the
        // sheet.
        binding.filterButtonOk.setOnClickListener {
            (activity as? SearchActivity)?.applyFilter(filter)
            dismiss()
        }
        // The first bind checks the chip and the region of the filter that was passed in.
        bind()
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun bind() {
        val binding = binding ?: return
        // A chip is checked when its text equals the label; a label that matches no chip leaves
        // them all unchecked.
        listOf(binding.timerangeLastweek, binding.timerangeLastmonth, binding.timerangeLastquartal, binding.timerangeLastyear, binding.timerangeEverything)
            .forEach { it.isChecked = it.text.toString() == filter.timeRangeLabel }
        // The whole list is redrawn, so each row works out its check again from the new filter.
        binding.filterRecyclerview.adapter?.notifyDataSetChanged()
    }

    /**
     * An inner class, so the rows read the fragment's current regions and filter each time they
     * are bound.
     */
    private inner class RegionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = regions.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(CheckedTextView(parent.context).apply {
                setCheckMarkDrawable(android.R.drawable.btn_radio)
                // Padding in pixels, not dp.
                setPadding(24, 24, 24, 24)
            }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val region = regions[position]
            (holder.itemView as CheckedTextView).apply {
                text = region.name
                // A row is checked when its shortcut equals the filter's regionShortCut.
                isChecked = region.shortCut == filter.regionShortCut
                setOnClickListener {
                    // Tapping the checked row again keeps it selected; only reset can bring back
                    // the default filter's region.
                    filter = filter.copy(regionShortCut = region.shortCut)
                    bind()
                }
            }
        }
    }
}

/*
 * Shows a bottom sheet with a date picker whose start date comes from an archive date argument and
 * whose range runs from a computed minimum up to the start of today. The caller builds it with
 * create, then calls showPicker with the tag of the fragment that should get the result. onCreate
 * looks that fragment up as the DatePickerListener, and the tag is saved in the instance state so
 * it survives recreation. Picker changes write into local variables that the positive button
 * formats and hands to the listener. The minimum date is set later in lifecycleScope, because it
 * needs application settings from a suspend call.
 */
package at.apa.pdfwlclient.ui.gridshelf

import android.app.Dialog
import android.os.Bundle
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.data.DataManager
import app.ui.binding.DatePickerDialogBinding
import kotlinx.coroutines.launch
import logging.Logger
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import app.ui.DateUtil
import util.startOfDay
import util.toEpochMillis
import util.toZonedDateTime
import java.time.LocalDate
import java.time.ZonedDateTime
import java.time.format.DateTimeParseException
import java.util.Calendar
import java.util.GregorianCalendar
import javax.inject.Inject

class DatePickerBottomSheetFragment : BaseBottomSheetDialogFragment() {

    @Inject
    lateinit var dateUtil: DateUtil

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var dataManager: DataManager
    /**
     * Found by tag in restoreListener and cleared in onDestroyView; while it is null, button
     * clicks only dismiss the sheet.
     */
    private var listener: DatePickerListener? = null

    private var parentFragmentTag: String? = null

    private var isDialogShown = false // avoids opening a second bottom sheet while one is already shown

    interface DatePickerListener {
        fun onDatePicked(date: String)
        fun onDatePickerCancelled()
    }

    private val binding get() = binding_!!
    private var binding_: DatePickerDialogBinding? = null

    companion object {
        fun create(date: String, minDate: String) = DatePickerBottomSheetFragment().apply {
            val bundle = Bundle()
            bundle.putString(BUNDLE_ARCHIVE_DATE, date)
            bundle.putString(BUNDLE_ARCHIVE_MIN_DATE, minDate)
            arguments = bundle
        }

        private const val BUNDLE_ARCHIVE_DATE = "BUNDLE_ARCHIVE_DATE"
        private const val BUNDLE_ARCHIVE_MIN_DATE = "BUNDLE_ARCHIVE_MIN_DATE"
    }

    /**
     * Month is zero-based, as both Calendar and the picker use it, so (2024, 0, 15) gives January
     * 15; the time of day stays at the current time from GregorianCalendar().
     */
    private fun formatDate(year: Int, month: Int, day: Int): String {
        val calendar = GregorianCalendar()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DATE] = day
        return dateUtil.dateFormatter().format(calendar.time.toZonedDateTime())
    }

    /**
     * Returns [year, zero-based month, day], for example "2023-03-05" gives [2023, 2, 5]; an empty
     * or unparseable string falls back to today from DateUtil.clock.
     */
    private fun parseDateParts(currentArchiveDate: String?): IntArray {
        var date: LocalDate = LocalDate.now(DateUtil.clock)
        if (currentArchiveDate?.isNotEmpty() == true) {
            try {
                date = LocalDate.parse(currentArchiveDate)
            } catch (e: DateTimeParseException) {
                e.printStackTrace()
            }
        }

        val year: Int = date.year
        val month: Int = date.monthValue - 1
        val day: Int = date.dayOfMonth

        return intArrayOf(year, month, day)
    }

    /**
     * With availablePeriod 30 and a date 100 days back, this returns the start of the day 30 days
     * ago; a later date is kept as it is. A period of 0, missing settings, or a value outside
     * 1..999998 returns the parsed date unchanged.
     */
    private suspend fun getMinDateWithArchivePeriod(date: String?): ZonedDateTime {
        val archivePeriod = dataManager.localDataRepository.getApplicationSettings()?.availablePeriod ?: 0
        val newDate: ZonedDateTime = dateUtil.parseZonedDateTime(date)
        Logger.tree.info("DatePickerBottomSheetFragment getMinDateWithArchivePeriod newDate: $newDate, \narchivePeriod: $archivePeriod, date: $date")
        if (archivePeriod in 1..999998) {
            var zdt: ZonedDateTime = ZonedDateTime.now(DateUtil.clock).startOfDay()
            zdt = zdt.minusDays(archivePeriod.toLong())
            Logger.tree.info("DatePickerBottomSheetFragment getMinDateWithArchivePeriod zdt: $zdt")
            if (newDate.isAfter(zdt)) { // avoid going in past before available period
                return newDate
            }
            return zdt
        }
        return newDate
    }

    /**
     * The tag is stored even when a sheet is already showing; isDialogShown is only reset in
     * onDestroyView.
     */
    fun showPicker(fragmentManager: FragmentManager, tag: String?) {
        parentFragmentTag = tag
        if (!isDialogShown) {
            isDialogShown = true
            show(fragmentManager, "DatePickerFragment_FLAG")
        } else {
            Logger.tree.warn("initDialogFragment: already added, do not open second bottomsheet...")
        }
    }

    /**
     * Gives null when no fragment has the tag; a fragment that has the tag must implement
     * DatePickerListener for the cast to succeed.
     */
    private fun restoreListener() {
        listener = parentFragmentManager.findFragmentByTag(parentFragmentTag) as DatePickerListener?
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialogFragmentComponent.inject(this)
        // The tag must be restored before restoreListener, because showPicker is not called again
        // after recreation.
        if (savedInstanceState != null) {
            parentFragmentTag = savedInstanceState.getString("parentFragmentTag")
        }
        restoreListener()
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.GridShelfOpenDatePicker))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isDialogShown = false
        listener = null
        binding_ = null
    }

    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        bundle.putString("parentFragmentTag", parentFragmentTag)
    }

    override fun getLayoutResId() = R.layout.dialog_shelf_archivepicker

    override fun onContentViewCreated(dialog: Dialog, view: View) {
        binding_ = DatePickerDialogBinding.bind(view)
        val currentArchiveDate = arguments?.getString(BUNDLE_ARCHIVE_DATE, "") ?: ""
        val archiveMinIssueDate = arguments?.getString(BUNDLE_ARCHIVE_MIN_DATE, "") ?: ""
        val tag = "DatePickerBottomSheetFragment"
        Logger.tree.debug("$tag currentArchiveDate=$currentArchiveDate")
        Logger.tree.debug("$tag Min Issue Date=$archiveMinIssueDate")

        // Use the archive date, or today if it is missing or invalid, as the default date in the picker
        val dateParts = parseDateParts(currentArchiveDate)
        var year = dateParts[0]
        var month = dateParts[1]
        var day = dateParts[2]

        binding.datePicker.apply {
            val now = ZonedDateTime.now(DateUtil.clock)
            // The start of today is the latest selectable day, so future dates cannot be picked.
            maxDate = toEpochMillis(now.startOfDay())
            // The change callback overwrites the captured year, month and day, so the positive
            // button sends the latest selection.
            init(
                /* year = */ year,
                /* monthOfYear = */ month,
                /* dayOfMonth = */ day
            ) { _, year_, monthOfYear, dayOfMonth ->
                year = year_
                month = monthOfYear
                day = dayOfMonth
            }
            isNestedScrollingEnabled = true
        }

        binding.positiveButton.setOnClickListener {
            listener?.onDatePicked(
                formatDate(year, month, day)
            )
            statsManager.trackEvent(StatsWrapperDefault(StatsEvent.GridShelfChooseDate))
            dismiss()
        }
        // Closes without calling the listener, unlike the negative button, which reports a cancel
        // first.
        binding.neutralButton.setOnClickListener {
            dismiss()
        }
        binding.negativeButton.setOnClickListener {
            listener?.onDatePickerCancelled()
            dismiss()
        }

        dialog.setOnShowListener {
            // Use the full sheet height as peek height so the bottom sheet opens expanded
            val containerOfBottomSheet = view.parent as View

            val parent = containerOfBottomSheet.parent as CoordinatorLayout
            val state = BottomSheetBehavior.from(containerOfBottomSheet).apply {
                peekHeight = containerOfBottomSheet.height
            }
            parent.parent.requestLayout()
        }

        // Until this coroutine finishes, the picker has no minimum date.
        lifecycleScope.launch {
            val minDate = getMinDateWithArchivePeriod(archiveMinIssueDate)
            Logger.tree.info("$tag minDate: $minDate, currentYear:$year, currentMonth:$month, currentDay:$day")
            binding.datePicker.apply {
                minDate.let {
                    this.minDate = toEpochMillis(it)
                }
            }
            if (archiveMinIssueDate.isEmpty()) {
                // Does not make sense to show info about minDate, if it is not even set
                binding.endDateText.visibility = View.GONE
            }
            // Appends to the text already in the layout; this runs even when the view was hidden
            // above.
            binding.endDateText.append(" " + dateUtil.formatDate(minDate.toLocalDate()))
        }
    }
}

package at.apa.pdfwlclient.ui.search

import android.os.Parcelable
import at.apa.pdfwlclient.data.model.api.Region
import java.time.LocalDate
import kotlinx.parcelize.Parcelize

/**
 * The archive search's filter: the time range (its label and dates) and the regions offered, of
 * which the one with regionShortCut is searched (none: all regions). latestIssueDate is the date
 * the archive reaches back to.
 */
@Parcelize
data class CurrentFilter(
    val latestIssueDate: LocalDate?,
    val timeRangeLabel: String,
    val startDate: LocalDate,
    val endDate: LocalDate,
    val regions: MutableList<Region>,
    val regionShortCut: String?
) : Parcelable

/*
 * Room relation result holding one embedded RegionGroup and every Region matched to it by
 * shortcut, made Parcelable to pass between Android components.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcelable
import androidx.room.Embedded
import androidx.room.Relation
import kotlinx.parcelize.Parcelize

@Parcelize
data class RegionGroupWithRegions(
    @Embedded
    val regionGroup: RegionGroup,
    @Relation(
        parentColumn = "shortcut",
        entityColumn = "regionGroupShortcut"
    )
    val regions: List<Region>
) : Parcelable

/*
 * Models a region that is decoded from JSON, where the key field is named "shortcut", stored as a
 * Room row keyed by shortCut, and passed between Android components as a Parcelable. The parcel
 * carries only the five constructor fields.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Entity
data class Region(
    @PrimaryKey @SerialName("shortcut")
    var shortCut: String,
    var name: String?=null,
    @ColumnInfo(name = "defaultRegion") @SerialName("defaultRegion")
    var isDefaultRegion: Boolean=false,
    @ColumnInfo(name = "selected")
    var isSelected: Boolean = false,
    var regionGroupShortcut: String?=null
) : Parcelable {
    /**
     * Room leaves this list out of the table, and writeToParcel never writes it, so a Region
     * rebuilt from a parcel has null here.
     */
    @Ignore
    var regionGroups: List<RegionGroup>? = null

    override fun describeContents(): Int {
        return 0
    }
    /**
     * Booleans are written as 1 or 0, and the fields go in constructor order; createFromParcel
     * must read them back in exactly this sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shortCut)
        dest.writeString(name)
        dest.writeInt(if (isDefaultRegion) 1 else 0)
        dest.writeInt(if (isSelected) 1 else 0)
        dest.writeString(regionGroupShortcut)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<Region> = object : Parcelable.Creator<Region> {
            override fun createFromParcel(parcel: Parcel): Region {
                // The non-null assertion on shortCut throws if the first string in the parcel is
                // null.
                return Region(
                    parcel.readString()!!,
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<Region?> {
                return arrayOfNulls(size)
            }
        }
    }
}

/*
 * Models a region group that is decoded from JSON, stored as a Room row keyed by shortcut, and
 * sent through parcels with only shortcut and name. Equality and hashing look at shortcut alone.
 * So two groups with shortcut "A" and different names count as one in sets or in distinct().
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@Entity
data class RegionGroup(
    @PrimaryKey
    var shortcut: String,
    var name: String?=null
) : Parcelable {
    /**
     * This flag is skipped by serialization, Room and the parcel, so a rebuilt instance starts
     * collapsed. It also plays no part in equals.
     */
    @Transient
    @Ignore
    var isExpanded = false

    // Groups are identified by their shortcut only
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RegionGroup

        // The name field is ignored here, which keeps equals consistent with hashCode.
        if (shortcut != other.shortcut) return false

        return true
    }

    override fun hashCode(): Int {
        return shortcut.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(shortcut)
        dest.writeString(name)
    }
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<RegionGroup> = object : Parcelable.Creator<RegionGroup> {
            // Fields are read in the same order writeToParcel writes them; a null shortcut fails
            // the non-null assertion.
            override fun createFromParcel(parcel: Parcel): RegionGroup {
                return RegionGroup(
                    parcel.readString()!!,
                    parcel.readString())
            }

            override fun newArray(size: Int): Array<RegionGroup?> {
                return arrayOfNulls(size)
            }
        }
    }
}

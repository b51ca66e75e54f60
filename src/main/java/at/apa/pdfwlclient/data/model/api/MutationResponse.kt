/*
 * Serializable from JSON and Parcelable by hand as two strings.
 */
package at.apa.pdfwlclient.data.model.api

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * The edition an issue belongs to. Parcelled inline by IssueResponse, so the write order must
 * match createFromParcel.
 */
@Serializable
data class MutationResponse(
    val name: String,
    val shortcut: String,
) : Parcelable {
    /**
     * No file descriptors are written, so 0.
     */
    override fun describeContents(): Int = 0

    /**
     * Writes name, then shortcut; createFromParcel must read the two strings in that same order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(shortcut)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MutationResponse> = object : Parcelable.Creator<MutationResponse> {
            // The !! relies on writeToParcel having written both strings from non-null properties.
            override fun createFromParcel(source: Parcel): MutationResponse =
                MutationResponse(source.readString()!!, source.readString()!!)

            // Arrays for parcelled lists start out filled with nulls.
            override fun newArray(size: Int): Array<MutationResponse?> = arrayOfNulls(size)
        }
    }
}

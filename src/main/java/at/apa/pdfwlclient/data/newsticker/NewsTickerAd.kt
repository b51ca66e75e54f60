/*
 * An ad slot of the news ticker that serializes to JSON and also travels in a Parcel. The CREATOR
 * reads back exactly what writeToParcel writes.
 */
package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * An ad banner between the news ticker items: position is the item index it goes before, height
 * its height in dp. Parcelled inline by NewsTickerChannel, in declaration order.
 */
@Serializable
class NewsTickerAd(
    val position: Int,
    val height: Int,
    val adUnitId: String,
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NewsTickerAd> = object : Parcelable.Creator<NewsTickerAd> {
            // Reads in write order, two ints and then a string. A null string makes the cast
            // throw.
            override fun createFromParcel(parcel: Parcel): NewsTickerAd =
                NewsTickerAd(parcel.readInt(), parcel.readInt(), parcel.readString() as String)

            override fun newArray(size: Int): Array<NewsTickerAd?> = arrayOfNulls(size)
        }
    }

    /**
     * Holds no file descriptors, so 0.
     */
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(position)
        dest.writeInt(height)
        dest.writeString(adUnitId)
    }
}

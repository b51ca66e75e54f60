/*
 * Represents one news ticker entry and carries it between Android components as a Parcel or
 * through kotlinx serialization. writeToParcel writes eight strings and one int in a fixed order,
 * and NewsTickerItemCreator reads them back in that same order. NewsTickerChannel calls both of
 * these for each entry in its item list. layoutType is the only mutable field; it can also be
 * reached as priority, and it takes part in equals and hashCode.
 */
package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * No field has a default, so serialized input must supply all nine or decoding fails.
 */
@Serializable
class NewsTickerItem(
    val title: String,
    val link: String,
    val description: String,
    val category: String,
    val pubDate: String,
    val imageUrl: String,
    val paidContentType: String,
    val guid: String,
    var layoutType: Int,
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NewsTickerItem> = NewsTickerItemCreator()
    }

    // The names the screens and the widget read the item under: the guid is its id (and the
    // URL it opens), the description its lead, the layout type its priority in the list.
    val id: String get() = guid
    val lead: String get() = description
    val date: String get() = pubDate
    val contentType: String get() = paidContentType
    /**
     * Setting priority overwrites layoutType, which changes the equality and hash of this item and
     * of any channel whose list holds it.
     */
    var priority: Int
        get() = layoutType
        set(value) { layoutType = value }

    class NewsTickerItemCreator : Parcelable.Creator<NewsTickerItem> {
        /**
         * Reads must follow the order of writeToParcel exactly. Because all eight fields are
         * strings, a swapped read would, for example, put the link into title without raising any
         * error.
         */
        override fun createFromParcel(parcel: Parcel): NewsTickerItem {
            // Each cast to a non-null String throws if the parcel holds null in that slot.
            val title = parcel.readString() as String
            val link = parcel.readString() as String
            val description = parcel.readString() as String
            val category = parcel.readString() as String
            val pubDate = parcel.readString() as String
            val imageUrl = parcel.readString() as String
            val paidContentType = parcel.readString() as String
            val guid = parcel.readString() as String
            // The int is read last because writeToParcel writes it after the guid.
            val layoutType = parcel.readInt()
            return NewsTickerItem(
                title = title,
                link = link,
                description = description,
                category = category,
                pubDate = pubDate,
                imageUrl = imageUrl,
                paidContentType = paidContentType,
                guid = guid,
                layoutType = layoutType,
            )
        }

        override fun newArray(size: Int): Array<NewsTickerItem?> = arrayOfNulls(size = size)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int = 0

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsTickerItem) return false
        if (this.title != other.title) return false
        if (this.link != other.link) return false
        if (this.description != other.description) return false
        if (this.category != other.category) return false
        if (this.pubDate != other.pubDate) return false
        if (this.imageUrl != other.imageUrl) return false
        if (this.paidContentType != other.paidContentType) return false
        if (this.guid != other.guid) return false
        if (this.layoutType != other.layoutType) return false
        return true
    }

    /**
     * Fields are folded with a multiplier of 31. For two fields with hashes a and b the result
     * would be a*31+b, and here the same step continues across all nine fields.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = result * 31 + link.hashCode()
        result = result * 31 + description.hashCode()
        result = result * 31 + category.hashCode()
        result = result * 31 + pubDate.hashCode()
        result = result * 31 + imageUrl.hashCode()
        result = result * 31 + paidContentType.hashCode()
        result = result * 31 + guid.hashCode()
        result = result * 31 + layoutType.hashCode()
        return result
    }

    override fun toString(): String =
        "NewsTickerItem" + "(title=" + title + ", " + "link=" + link + ", " + "description=" +
            description + ", " + "category=" + category + ", " + "pubDate=" + pubDate + ", " +
            "imageUrl=" + imageUrl + ", " + "paidContentType=" + paidContentType + ", " + "guid=" +
            guid + ", " + "layoutType=" + layoutType + ")"

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(link)
        dest.writeString(description)
        dest.writeString(category)
        dest.writeString(pubDate)
        dest.writeString(imageUrl)
        dest.writeString(paidContentType)
        dest.writeString(guid)
        dest.writeInt(layoutType)
    }
}

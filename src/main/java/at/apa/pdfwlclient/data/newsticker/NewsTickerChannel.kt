/*
 * Holds one news ticker channel, with its items and ads, and carries it between Android components
 * as a Parcel or through kotlinx serialization. writeToParcel writes the fields in a fixed order.
 * NewsTickerChannelCreator reads them back in that same order and hands each item and ad to its
 * own parcel code, so the two methods must always change together. Equality and hashing cover
 * every constructor field, including both lists.
 */
package at.apa.pdfwlclient.data.newsticker

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.Serializable

/**
 * A missing authHeaderType in serialized input decodes as null through its default, while every
 * other field has no default and must be present.
 */
@Serializable
class NewsTickerChannel(
    val guid: String,
    val title: String,
    val link: String,
    val authHeaderType: String? = null,
    val showPremiumIcon: Boolean,
    val showFreeIcon: Boolean,
    var newsTickerItemList: List<NewsTickerItem>,
    val ads: List<NewsTickerAd>,
) : Parcelable {
    companion object {
        @JvmField val CREATOR: Parcelable.Creator<NewsTickerChannel> = NewsTickerChannelCreator()
    }

    // The names the screens and the widget read the channel under.
    val id: String get() = guid
    val name: String get() = title
    val url: String get() = link
    val showPaidContentIcon: Boolean get() = showPremiumIcon
    val showFreeContentIcon: Boolean get() = showFreeIcon
    var items: List<NewsTickerItem>
        get() = newsTickerItemList
        set(value) { newsTickerItemList = value }

    class NewsTickerChannelCreator : Parcelable.Creator<NewsTickerChannel> {
        override fun createFromParcel(parcel: Parcel): NewsTickerChannel {
            val guid = parcel.readString() as String
            val title = parcel.readString() as String
            val link = parcel.readString() as String
            // Only this string may come back null; each non-null cast above throws if the parcel
            // holds null in that slot.
            val authHeaderType = parcel.readString() as String?
            val showPremiumIcon: Boolean

            // Any nonzero int reads as true, which covers the 1 or 0 that writeToParcel stores.
            showPremiumIcon =
                when (parcel.readInt()) {
                    0 -> false
                    else -> true
                }

            val showFreeIcon = when (parcel.readInt()) {
                0 -> false
                else -> true
            }

            val size0 = parcel.readInt()

            val list0 = ArrayList<NewsTickerItem>(size0)
            // With a size of 0 the range is 0..-1, which is empty, so no item is read and the list
            // stays empty.
            for (i in 0..(size0 - 1)) {
                list0.add(NewsTickerItem.CREATOR.createFromParcel(parcel))
            }

            val size1 = parcel.readInt()
            val list1 = ArrayList<NewsTickerAd>(size1)
            for (i in 0..(size1 - 1)) {
                list1.add(NewsTickerAd.CREATOR.createFromParcel(parcel))
            }

            return NewsTickerChannel(
                guid = guid,
                title = title,
                link = link,
                authHeaderType = authHeaderType,
                showPremiumIcon = showPremiumIcon,
                showFreeIcon = showFreeIcon,
                newsTickerItemList = list0,
                ads = list1,
            )
        }

        override fun newArray(size: Int): Array<NewsTickerChannel?> = arrayOfNulls(size = size)
    }

    override fun describeContents(): Int = 0

    /**
     * The lists compare element by element, so two channels with the same items in a different
     * order are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsTickerChannel) return false
        if (this.guid != other.guid) return false
        if (this.title != other.title) return false
        if (this.link != other.link) return false
        if (this.authHeaderType != other.authHeaderType) return false
        if (this.showPremiumIcon != other.showPremiumIcon) return false
        if (this.showFreeIcon != other.showFreeIcon) return false
        if (this.newsTickerItemList != other.newsTickerItemList) return false
        if (this.ads != other.ads) return false
        return true
    }

    /**
     * Fields are folded with a multiplier of 31. A null authHeaderType hashes to 0, and
     * reassigning the items changes the result.
     */
    override fun hashCode(): Int {
        var result = guid.hashCode()
        result = result * 31 + title.hashCode()
        result = result * 31 + link.hashCode()
        result = result * 31 + authHeaderType.hashCode()
        result = result * 31 + showPremiumIcon.hashCode()
        result = result * 31 + showFreeIcon.hashCode()
        result = result * 31 + newsTickerItemList.hashCode()
        result = result * 31 + ads.hashCode()
        return result
    }

    override fun toString(): String =
        "NewsTickerChannel" + "(guid=" + guid + ", " + "title=" + title + ", " + "link=" + link + ", " +
            "authHeaderType=" + authHeaderType + ", " + "showPremiumIcon=" + showPremiumIcon + ", " +
            "showFreeIcon=" + showFreeIcon + ", " + "newsTickerItemList=" + newsTickerItemList + ", " +
            "ads=" + ads + ")"

    /**
     * This order is the parcel layout: four strings, two flag ints, then each list as its count
     * followed by its elements. For example, two items write 2 and then both items in turn.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(guid)
        dest.writeString(title)
        dest.writeString(link)
        dest.writeString(authHeaderType)
        dest.writeInt(if (showPremiumIcon) 1 else 0)
        dest.writeInt(if (showFreeIcon) 1 else 0)
        dest.writeInt(newsTickerItemList.size)
        newsTickerItemList.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(ads.size)
        ads.forEach { it.writeToParcel(dest, flags) }
    }
}

/*
 * Holds the parts of an incoming deep link as nullable strings plus a page position, and makes
 * them Parcelable so a whole link can be passed between Android components. writeToParcel and the
 * CREATOR companion handle the ten fields in one fixed order, and pagePosition stays -1 unless a
 * position is given.
 */
package at.apa.pdfwlclient.data.model

import android.os.Parcel
import android.os.Parcelable

data class DeepLink(
  var action: String? = null,
  var voucherToken: String? = null,
  var issueId: String? = null,
  var pageId: String? = null,
  var newsItemId: String? = null,
  var issueTitle: String? = null,
  var mutation: String? = null,
  var date: String? = null,
  var shelfKey: String? = null,
  var pagePosition: Int = -1
) : Parcelable {

  /**
   * Fields are written in constructor order, and createFromParcel reads them back by position, so
   * adding or reordering a field means changing both methods together.
   */
  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(action)
    parcel.writeString(voucherToken)
    parcel.writeString(issueId)
    parcel.writeString(pageId)
    parcel.writeString(newsItemId)
    parcel.writeString(issueTitle)
    parcel.writeString(mutation)
    parcel.writeString(date)
    parcel.writeString(shelfKey)
    parcel.writeInt(pagePosition)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<DeepLink> {
    override fun createFromParcel(parcel: Parcel): DeepLink {
      return DeepLink(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt()
      )
    }

    override fun newArray(size: Int): Array<DeepLink?> {
      return arrayOfNulls(size)
    }
  }
}

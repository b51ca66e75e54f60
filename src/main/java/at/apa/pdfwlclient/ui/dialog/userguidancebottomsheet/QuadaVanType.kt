/*
 * Lists the kinds of guidance sheet and makes each one Parcelable by writing its name and reading
 * it back with valueOf, so a type can travel in fragment arguments.
 */
package at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet

import android.os.Parcel
import android.os.Parcelable

/**
 * types of user guidance shown in [QuadaVanBottomSheetFragment]
 */
enum class QuadaVanType : Parcelable {
    QUADAVAN_MAINTENANCE,
    QUADAVAN_ARCHIVE_DATEPICKER,
    QUADAVAN_SHOW_ARTICLETILES,
    QUADAVAN_ARTICLETILES_HELP,
    QUADAVAN_SHOW_ARTICLEREADER,
    QUADAVAN_SHOW_ARTICLEREADER_ICONS,
    QUADAVAN_SHOW_PDFREADER_GESTURES,
    QUADAVAN_SHOW_NOTAUTHORIZED,
    QUADAVAN_AUTOMATIC_DELETE
    ;

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<QuadaVanType> = ParcelCreator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Only the constant's name is written, and createFromParcel reads it back.
        dest.writeString(name)
    }

    class ParcelCreator : Parcelable.Creator<QuadaVanType> {
        override fun createFromParcel(source: Parcel): QuadaVanType {
            // Throws if the string is null or names no constant of this enum.
            return QuadaVanType.valueOf(source.readString()!!)
        }

        override fun newArray(size: Int): Array<QuadaVanType?> {
            return arrayOfNulls(size)
        }
    }
}

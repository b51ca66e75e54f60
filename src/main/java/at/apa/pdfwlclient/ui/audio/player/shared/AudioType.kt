/*
 * Two audio kinds, made Parcelable so they can travel in fragment arguments, written and read back
 * by their constant name.
 */
package at.apa.pdfwlclient.ui.audio.player.shared

import android.os.Parcel
import android.os.Parcelable

enum class AudioType : Parcelable {
    Podcast, TTS;

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
    }

    class ParcelCreator : Parcelable.Creator<AudioType> {
        override fun createFromParcel(parcel: Parcel): AudioType {
            // A null string throws at !!, and an unknown name makes valueOf throw
            // IllegalArgumentException.
            return valueOf(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AudioType?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioType> = ParcelCreator()
    }
}

package at.apa.pdfwlclient.data.livecontent

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One live content channel: a tab of the live content screen, showing the web page at [url].
 */
@Parcelize
data class LiveContentChannel(
    val id: String,
    val title: String,
    val url: String,
) : Parcelable

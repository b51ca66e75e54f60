/*
 * Holds player text, image and playlist; podcastUrl defaults to empty.
 */
package at.apa.pdfwlclient.data.model

data class AudioPlayerObject(
    val title: String,
    val subtitle: String,
    val imageUrl: String,
    val playListItems: List<PlaylistItem>,
    val podcastUrl: String? = ""
)

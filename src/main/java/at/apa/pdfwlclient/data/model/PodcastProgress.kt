package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * How far a podcast episode (by its guid) has been played.
 */
@Entity
data class PodcastProgress(
    @PrimaryKey var guid: String,
    var progress: Int
)

package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The Last-Modified time of a cached image URL and when the server was last asked for it.
 */
@Entity
data class CacheObject(
    @PrimaryKey var url: String,
    var lastModified: Long,
    var lastHeadRequest: Long
)

/*
 * Holds client update details, decoded with kotlinx.serialization and stored as a Room table row.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * The Room primary key is transient, so JSON never carries it and it defaults to 0.
 */
@Serializable
@Entity
data class ClientUpdateInfo(
    @PrimaryKey
    @Transient
    var updateInfoId: Long? = 0,

    var infoText: String? = null,

    var updateUrl: String? = null,

    var version: String? = null
)

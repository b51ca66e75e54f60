/*
 * Represents server-sent application settings as a single type that is both a kotlinx serializable
 * API model and a Room entity. The id defaults to 1, so unless it is set otherwise, each stored
 * copy uses the same row key.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.ui.LocalDateSerializer
import java.time.LocalDate
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Properties with defaults may be missing from the JSON, but availablePeriod has no default, so it
 * must be present, even if null.
 */
@Serializable
@Entity
data class ApplicationSettings (
    // Local database key only; not part of the serialized form
    @Transient
    @PrimaryKey
    var id: Long? = 1,
    var availablePeriod: Int?,
    var deviceLogUrl: String? = null,
    var deviceLogUsername: String? = null,
    var deviceLogPassword: String? = null,
    var emergencyStatusUrl: String? = null,
    var emergencyStatusUsername: String? = null,
    var emergencyStatusPassword: String? = null,
    @Serializable(with = LocalDateSerializer::class)
    var powerSearchAvailableSince: LocalDate? = null,
    var serverVersion: Int? = null,
    var publicationInterval: Int? = null,
) {
    /**
     * Room does not store or load these body properties, so after a database read they stay null
     * until set. Serialization still includes them.
     */
    @Ignore
    var updateInfo: ClientUpdateInfo? = null

    @Ignore
    var features: ApplicationFeatures? = null

    @Ignore
    var aboSettings: AboSettings? = null

    @Ignore
    var statisticsTrackerSettings: StatisticsTrackerSettings? = null
}

package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import app.ui.DateSerializer
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.Date

@Serializable
@Entity
data class Device(
    /**
     * The device id.
     */
    @PrimaryKey
    var id : String,

    /**
     * The abo id of the registered device.
     */
    var aboId : String? = null,

    /**
     * Indicates whether this device is an admin device.
     */
    @SerialName("adminDevice")
    var isAdminDevice : Boolean? = null,

    /**
     * Indicates whether this device is always authorized.
     */
    @SerialName("alwaysAuthorized")
    var isAlwaysAuthorized : Boolean? = null,

    /**
     * The client version that is installed on the device.
     */
    var clientVersion : String? = null,

    @SerialName("deviceLog")
    var isDeviceLog : Boolean? = null,

    /**
     * The device type.
     */
    var deviceType: String? = null,

    /**
     * The locale of the device.
     */
    var locale: String? = null,

    /**
     * The push token to deliver push messages to.
     */
    var pushToken: String? = null,

    /**
     * The device's region.
     */
    var region: String? = null,

    /*
     * The time the device was registered.
     */
    @Serializable(with = DateSerializer::class)
    var registrationTime: Date? = null,

    @Serializable(with = DateSerializer::class)
    var freedaysExpiredTime: Date? = null,

    var osVersion: String? = null,

    var deviceModel: String? = null,

    var aboLoggedIn: Boolean? = null
) {
    /**
     * Room is told to ignore this constructor so it only builds rows through the primary one. The
     * nulls are positional, matching the fourteen optional fields in order, so adding or
     * reordering a field means updating this list.
     */
    @Ignore
    constructor(id: String) : this(
        id, null, null, null, null, null, null, null,
        null, null, null, null, null, null, null
    )
}

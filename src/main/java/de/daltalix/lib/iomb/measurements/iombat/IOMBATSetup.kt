/*
 * Holds the Moshi-serialized setup for an IOMB_AT measurement: a base URL plus offer, hybrid and
 * customer identifiers. The event server URL is built from baseUrl, while the config server URL,
 * identifier and type are fixed getters.
 */
package de.daltalix.lib.iomb.measurements.iombat

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.y1_2

@JsonClass(generateAdapter = true)
@Keep
data class IOMBATSetup(
    val baseUrl: String,
    @Json(name = "offerIdentifier")
    override val offerIdentifier: String,
    @Json(name = "hybridIdentifier")
    override val hybridIdentifier: String? = null,
    @Json(name = "customerData")
    override val customerData: String? = null
): Measurement.a_2 {
    /**
     * require throws IllegalArgumentException when a present value is longer than 255 characters,
     * so a 256-character offerIdentifier makes construction fail. Optional fields that are null
     * skip the check.
     */
    init {
        require(offerIdentifier.length <= 255)
        hybridIdentifier?.let { require(it.length <= 255) }
        customerData?.let { require(it.length <= 255) }
    }

    @Json(name = "configServerUrl")
    override val configServerUrl: String
        get() = ""

    @Json(name = "eventServerUrl")
    override val eventServerUrl: String
        get() = "$baseUrl/base.io"

    // Identifier and type are fixed for this setup; assigned values are only passed on for checking.
    override var identifier: String
        get() = Measurement.Type.IOMB_AT.defaultIdentifier
        set(value) {
            y1_2.e.a(value, identifier)
        }

    override var type: Measurement.Type
        get() = Measurement.Type.IOMB_AT
        set(value) {
            y1_2.e.a(value, type)
        }
}

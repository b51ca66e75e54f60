/*
 * Serializable enum of platforms; Android is its only value.
 */
package at.apa.statistictracker.data.model

import kotlinx.serialization.Serializable

/**
 * The platform an event was recorded on.
 */
@Serializable
enum class Platform {
    Android
}

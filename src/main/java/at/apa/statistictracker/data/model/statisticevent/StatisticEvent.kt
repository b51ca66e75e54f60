/*
 * Turns a sealed family of statistic events into JSON trees, using a polymorphic module that
 * registers MpsStatisticEvent so the base serializer writes the concrete subtype with its class
 * discriminator; subclasses also supply copyEvent.
 */
package at.apa.statistictracker.data.model.statisticevent

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.modules.SerializersModule
import kotlinx.serialization.modules.polymorphic

@Serializable
sealed class StatisticEvent {

    abstract fun copyEvent(): StatisticEvent

    fun toJsonElement(): JsonElement = json.encodeToJsonElement(serializer(), this)


    companion object {
        // A getter, so each toJsonElement call builds a fresh Json configuration.
        private val json: Json
            get() = Json {
                serializersModule = SerializersModule {
                    polymorphic(StatisticEvent::class) {
                        subclass(MpsStatisticEvent::class, MpsStatisticEvent.serializer())
                    }
                }
                encodeDefaults = true
                explicitNulls = false // Prevent serialization of `null` values
            }
    }

}

/*
 * Converts EventsRequest to and from a JSON object whose one known key, "events", holds a list of
 * strings handled by a Moshi adapter chosen with the EventsQualifier annotation. Reading skips
 * unknown keys, gathers messages for a null or absent "events" value, and throws them together as
 * one JsonDataException. Writing rejects a null request.
 */
package io.piano.android.analytics.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class EventsRequestJsonAdapter(moshi: Moshi) : JsonAdapter<EventsRequest>() {
    private val eventsOptions: JsonReader.Options = JsonReader.Options.of("events")
    /**
     * The qualifier makes Moshi pick an adapter registered for that annotation rather than a plain
     * string-list adapter.
     */
    private val eventsAdapter: JsonAdapter<List<String>> =
        moshi.adapter<List<String>>(Types.newParameterizedType(MutableList::class.java, String::class.java),
        setOf(EventsQualifier()), "events")
    override fun fromJson(reader: JsonReader): EventsRequest? {
        var _reader: JsonReader = reader
        var events: List<String>? = null
        var errors: Set<String?> = emptySet()
        var events_set = false
        _reader.beginObject()
        while (_reader.hasNext()) {
            when (_reader.selectName(eventsOptions)) {
                0 -> {
                    // On a JSON null the message is recorded and events_set marks the key as seen,
                    // so the missing-property check below adds no second message.
                    events = eventsAdapter.fromJson(_reader) ?: run {
                        errors += Util.unexpectedNull("events", "events", _reader).message
                        events_set = true
                        continue
                    }
                }
                -1 -> {
// Unknown name, skip it.
                    _reader.skipName()
                    _reader.skipValue()
                }
            }
        }
        _reader.endObject()
        // Example: {} leaves events null and events_set false, giving one missing-property
        // message.
        if ((events == null).and(!events_set)) {
            errors += Util.missingProperty("events", "events", _reader).message
        }
        if (errors.isNotEmpty()) throw JsonDataException(errors.joinToString(separator =
            "\n"))
        // Reached only with no errors, which means events is non-null here.
        return EventsRequest(events!!)
    }

    override fun toJson(writer: JsonWriter, `value`: EventsRequest?) {
        if (`value` == null) {
            throw KotlinNullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("events")
        eventsAdapter.toJson(writer, value.events)
        writer.endObject()
    }

    override fun toString(): String = buildString(38) {
        append("GeneratedJsonAdapter(").append("EventsRequest").append(')')
    }
}

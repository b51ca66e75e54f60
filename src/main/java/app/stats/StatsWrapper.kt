/*
 * Every wrapper subclass carries exactly one event through statsEvent, plus its own ids.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

/**
 * What a screen hands to StatsManager: the event and the ids StatsManager resolves into
 * StatsEventData. One subclass per kind of event.
 */
abstract class StatsWrapper {
    abstract val statsEvent: StatsEvent
}

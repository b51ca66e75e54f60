/*
 * Feeds the IOMb measurement library. initFramework creates one measurement from the base URL and
 * offer identifier of the OEWA config. Both present callbacks log the event's name to it, and
 * cleanup stops it and drops it. Events that arrive before initFramework or after cleanup are only
 * written to the debug log, because the measurement is then null.
 */
package at.apa.external.statistic.oewa

import android.content.Context
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsWorker
import at.apa.external.statistic.shared.StatsWorkerConfig
import de.daltalix.lib.iomb.IOMb
import de.daltalix.lib.iomb.measurements.Measurement
import de.daltalix.lib.iomb.measurements.iombat.IOMBATSetup

/**
 * Audience measurement (consent-free): each presented article or PDF page counts one view in the
 * IOMb measurement set up from the OEWA config.
 */
class OewaStatsWorker(
    private val context: Context,
    private val oewaConfig: StatsWorkerConfig.OewaConfig
) : StatsWorker(), StatsEventFilterOewa {

    override val statsFramework = StatsFramework.Oewa

    private var measurement: Measurement? = null

    override fun initFramework(debug: Boolean): StatsWorker {
        // Repeated calls keep the first measurement. The library's debug flag comes from
        // oewaConfig.isDebug.
        if (measurement == null) {
            val setup = IOMBATSetup(baseUrl = oewaConfig.baseUrl, offerIdentifier = oewaConfig.offerIdentifier)
            measurement = IOMb.create(context, setup, oewaConfig.isDebug)
        }
        return this
    }

    /**
     * Article views and PDF page views take the same path, and only the event's name reaches IOMb,
     * none of its other fields.
     */
    override fun presentArticle(statsEventData: StatsEventData) = logView(statsEventData)

    override fun presentPDFPage(statsEventData: StatsEventData) = logView(statsEventData)

    private fun logView(statsEventData: StatsEventData) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> ${statsEventData.statsEvent.name}")
        measurement?.logEvent(statsEventData.statsEvent.name)
    }

    override fun cleanup() {
        measurement?.stop()
        // Clearing the field lets a later initFramework create a fresh measurement.
        measurement = null
    }
}

/*
 * Creates the statistics workers: an Oewa worker configured through OewaConfigFactory, then a
 * Firebase worker. The returned list is the same whatever the isTV flag is.
 */
package app.di

import android.content.Context
import app.stats.OewaConfigFactory
import at.apa.external.statistic.firebase.FirebaseStatsWorker
import at.apa.external.statistic.oewa.OewaStatsWorker
import at.apa.external.statistic.shared.StatsWorker

object StatsWorkerFactory {
    fun createStatsWorkers(context: Context, isTV: Boolean): List<StatsWorker> =
        mutableListOf(
            OewaStatsWorker(context, oewaConfig = OewaConfigFactory.createOewaConfig(context)),
            FirebaseStatsWorker(context)
        )
}

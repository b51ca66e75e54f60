/*
 * Builds the stats worker's OEWA configuration from two string resources and turns on its debug
 * flag for test builds.
 */
package app.stats

import android.content.Context
import at.apa.external.statistic.shared.StatsWorkerConfig
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.whitelabel.R

object OewaConfigFactory {
    fun createOewaConfig(context: Context): StatsWorkerConfig.OewaConfig {
        val offeridentifier = context.resources.getString(R.string.oewa_offeridentifier)
        val baseurl = context.resources.getString(R.string.oewa_baseurl)
        return StatsWorkerConfig.OewaConfig(offeridentifier, baseurl).apply {
            isDebug = isTestBuild(context)
        }
    }

    private fun isTestBuild(context: Context): Boolean {
        val packageName = context.packageName
        // A package name containing "_test" counts as a test build even when APAWlApp.isDebug()
        // returns false.
        return packageName.contains("_test") ||
                APAWlApp.isDebug()
    }
}

/*
 * Passes each statistics message unchanged to Logger.d, adding no tag, prefix or filtering.
 */
package at.apa.external.statistic.shared

import logging.Logger

/**
 * Debug log of the statistics workers; "private" lines carry event contents and go to the app's
 * debug channel only.
 */
object StatsLogger {
    fun dPrivate(message: String) = Logger.d(message)
}

package app.ui

import config.BuildConfig
import logging.Logger

/** Log lines that only debug builds write, through the app's logger. */
object DebugLog {
    fun log(logger: Logger, message: String) { if (BuildConfig.DEBUG) logger.d(message) }
    fun d(logger: Logger, message: String) = log(logger, message)
    fun debug(logger: Logger, message: String) = log(logger, message)
    fun f(logger: Logger, message: String) = log(logger, message)
    fun info(logger: Logger, message: String) { if (BuildConfig.DEBUG) logger.i(message) }
    fun w(logger: Logger, message: String) { if (BuildConfig.DEBUG) logger.w(message) }
    fun warn(logger: Logger, message: String) = w(logger, message)
}

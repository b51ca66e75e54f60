/*
 * Gives the app's call sites one object with the logger-style method names they use, all routed to
 * Timber. The logger argument is accepted and ignored, and each method picks the Timber level:
 * debug, info or warning.
 */
package app.ui

import timber.log.Timber

/**
 * Log lines that name the logger they go to (Logger, its trees, Timber): all of them write
 * through Timber, so the line goes there at the level the method names.
 */
object DebugLog {
    /**
     * Timber uses args as format arguments for message, so a message holding "%" needs its args to
     * match.
     */
    fun log(logger: Any, message: String, vararg args: Any?) = Timber.d(message, *args)
    fun d(logger: Any, message: String, vararg args: Any?) = Timber.d(message, *args)
    fun debug(logger: Any, message: String, vararg args: Any?) = Timber.d(message, *args)
    fun f(logger: Any, message: String, vararg args: Any?) = Timber.d(message, *args)
    fun info(logger: Any, message: String, vararg args: Any?) = Timber.i(message, *args)
    fun w(logger: Any, message: String, vararg args: Any?) = Timber.w(message, *args)
    fun warn(logger: Any, message: String, vararg args: Any?) = Timber.w(message, *args)
}

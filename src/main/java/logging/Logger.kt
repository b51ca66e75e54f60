/*
 * Many method names all forward to Timber, grouped by level: verbose, debug, info, warning and
 * error. Each property alias returns the same object, so code written against any of those names
 * logs through the same Timber trees. The message is a format string that Timber fills in from the
 * args.
 */
package logging

import timber.log.Timber

/**
 * The app's one logger, backed by Timber. Callers reach it directly (`Logger.d(..)`) or through one
 * of the names it is handed on under (`Logger.tree`, `.channel`, `.instance`, ...): all are this object.
 */
object Logger {

    /**
     * Each alias getter returns this object itself, and none holds state of its own.
     */
    val tree: Logger get() = this
    val channel: Logger get() = this
    val instance: Logger get() = this
    val logChannel: Logger get() = this
    val appLogTree: Logger get() = this
    val default: Logger get() = this
    val log: Logger get() = this

    fun v(message: String?, vararg args: Any?) = Timber.v(message, *args)
    fun verbose(message: String?, vararg args: Any?) = Timber.v(message, *args)
    fun logV(message: String?, vararg args: Any?) = Timber.v(message, *args)

    fun d(message: String?, vararg args: Any?) = Timber.d(message, *args)
    /**
     * p, log and logMessage log at debug level, just like d.
     */
    fun p(message: String?, vararg args: Any?) = Timber.d(message, *args)
    fun debug(message: String?, vararg args: Any?) = Timber.d(message, *args)
    fun debugLog(message: String?, vararg args: Any?) = Timber.d(message, *args)
    fun log(message: String?, vararg args: Any?) = Timber.d(message, *args)
    fun logMessage(message: String?, vararg args: Any?) = Timber.d(message, *args)

    fun i(message: String?, vararg args: Any?) = Timber.i(message, *args)
    fun info(message: String?, vararg args: Any?) = Timber.i(message, *args)
    fun logInfo(message: String?, vararg args: Any?) = Timber.i(message, *args)

    fun w(message: String?, vararg args: Any?) = Timber.w(message, *args)
    fun w(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
    fun warn(message: String?, vararg args: Any?) = Timber.w(message, *args)
    /**
     * The Throwable overloads of w and warn pass the exception on, so Timber logs its stack trace
     * along with the message.
     */
    fun warn(t: Throwable?, message: String?, vararg args: Any?) = Timber.w(t, message, *args)
    fun warning(message: String?, vararg args: Any?) = Timber.w(message, *args)
    fun logWarn(message: String?, vararg args: Any?) = Timber.w(message, *args)

    fun e(message: String?, vararg args: Any?) = Timber.e(message, *args)
    fun e(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    /**
     * With only a Throwable, Timber logs it at error level with its stack trace and no message.
     */
    fun e(t: Throwable?) = Timber.e(t)
    fun error(message: String?, vararg args: Any?) = Timber.e(message, *args)
    fun error(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
    /**
     * report does nothing beyond Timber.e with the throwable and message.
     */
    fun report(t: Throwable?, message: String?, vararg args: Any?) = Timber.e(t, message, *args)
}

package app.callbacks

/**
 * Receives one result value, e.g. the consent decision or the error that prevented it.
 */
typealias ValueCallback<T> = (T) -> Unit

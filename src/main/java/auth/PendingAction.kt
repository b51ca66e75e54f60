/*
 * Pairs a deferred callback with its string argument; as a fun interface, the callback can be a
 * lambda.
 */
package auth

/**
 * What a screen was about to do when it sent the user to log in: [callback] runs with [argument]
 * once the login has left a token.
 */
class PendingAction(val callback: Callback, val argument: String) {
    fun interface Callback {
        fun execute(argument: String)
    }
}

/*
 * Keeps one AuthState for the app. It is loaded lazily from the private "AuthState"
 * SharedPreferences file, where it is stored as a JSON string, and then served from an in-memory
 * cache. replaceState and the two updateAfter methods write to storage before setting the cache,
 * so a failed commit throws before the cache changes. getInstance holds the manager only weakly
 * and builds a new one from the application context once the old one is collected.
 */
package at.apa.pdfwlclient.ui.authentification.appauth

import logging.Logger
import android.content.Context
import android.content.SharedPreferences
import app.ui.DebugLog
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException

/**
 * Persists AuthState objects in SharedPreferences as a JSON string and keeps a local cached
 * copy of the state. Access to the persistent storage is guarded by a lock.
 */
class AuthStateManager private constructor(context: Context) {

    private val prefs: SharedPreferences =
        context.getSharedPreferences("AuthState", Context.MODE_PRIVATE)
    private val lock = ReentrantLock()
    private val cachedState = AtomicReference<AuthState>()

    private fun readState(): AuthState {
        Logger.channel.verbose("OAuth -> readState")
        lock.lock()
        try {
            // No stored value yields a fresh, empty AuthState, so every path of readState returns
            // a non-null state.
            val currentState = prefs.getString(KEY_STATE, null) ?: return AuthState()

            return try {
                AuthState.jsonDeserialize(currentState)
            } catch (ex: JSONException) {
                Logger.channel.warn("OAuth -> Failed to deserialize stored auth state - discarding")
                AuthState()
            }

        } finally {
            lock.unlock()
        }
    }

    private fun writeState(state: AuthState?) {
        Logger.channel.verbose("OAuth -> writeState")
        lock.lock()
        try {
            val editor = prefs.edit()
            if (state == null) {
                editor.remove(KEY_STATE)
            } else {
                editor.putString(KEY_STATE, state.jsonSerializeString())
            }
            // commit() writes synchronously and returns whether it succeeded, so a failed write
            // becomes an exception instead of passing silently.
            if (!editor.commit()) {
                throw IllegalStateException("Failed to write state to shared prefs")
            }
        } finally {
            lock.unlock()
        }
    }

    fun getState(): AuthState {
        // If two threads load at once, only the first compareAndSet succeeds, and both return that
        // same object, so callers share one cached instance.
        return cachedState.get() ?:
        readState().let { c ->
            if (cachedState.compareAndSet(null, c)) {
                c
            } else {
                cachedState.get()!!
            }
        }
    }

    fun replaceState(state: AuthState): AuthState {
        DebugLog.log(Logger.channel, "OAuth -> replace -> $state")
        writeState(state)
        cachedState.set(state)
        return state
    }

    fun updateAfterAuthorization(
        response: AuthorizationResponse?,
        ex: AuthorizationException?
    ): AuthState {
        DebugLog.log(Logger.channel, "OAuth -> updateAfterAuthorization response=$response, ex=$ex")

        // apply mutates the cached object itself, so anyone holding it sees the update even if the
        // following write throws.
        return getState().apply {
            update(response, ex)
        }.let { c -> replaceState(c) }
    }

    fun updateAfterTokenResponse(
        response: TokenResponse?,
        ex: AuthorizationException?
    ): AuthState {
        DebugLog.log(Logger.channel, "OAuth -> updateAfterTokenResponse response=$response, ex=$ex")

        return getState().apply {
            update(response, ex)
        }.let { c -> replaceState(c) }
    }

    companion object {
        private val KEY_STATE = "state"
        private val instanceRef =
            AtomicReference<WeakReference<AuthStateManager>>(WeakReference<AuthStateManager>(null))

        fun getInstance(context: Context): AuthStateManager {
            // Reuses the instance while it is still strongly referenced elsewhere; otherwise a new
            // one is built and stored weakly.
            return this.instanceRef.get().get()?.let {
                it
            }?: run {
                AuthStateManager(
                    context.applicationContext)
                    .let { manager: AuthStateManager ->
                        this.instanceRef.set(WeakReference(manager))
                        manager
                    }
            }
        }
    }
}

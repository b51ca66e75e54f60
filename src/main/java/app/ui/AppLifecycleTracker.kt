/*
 * Tracks the lifecycle of activities by their class and works out whether the app is in the
 * foreground or the background. The platform calls the lifecycle overrides, and each one passes
 * into updateState. updateState records the activity's state, works out the app state and notifies
 * the registered AppStateCallbacks only when that state changes. All state lives in the companion
 * object, so every instance shares it. The private constructor leaves getInstance as the way to
 * obtain one. No activity state is recorded until register has been called.
 */
package app.ui

import android.app.Activity
import android.app.Application
import android.os.Bundle

class AppLifecycleTracker private constructor(): Application.ActivityLifecycleCallbacks {
    enum class AppState {
        FOREGROUND, BACKGROUND
    }
    enum class ActivityState {
        CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED
    }

    companion object Registry {
        private var currentState: AppState? = null
        /**
         * Keyed by activity class, not by instance, so two open instances of one class share a
         * single entry and the latest event wins.
         */
        private val activityStates = hashMapOf<Class<*>, ActivityState>()
        private val trackedActivities = mutableListOf<Class<*>>()
        val callbacks: MutableList<AppStateCallback> = mutableListOf()
        private val listenersByActivity = hashMapOf<Class<*>, HashSet<Any>>()
        /**
         * Starts at -1 and stays there until register sets it to 1. While it is 1, isTracked
         * accepts every activity.
         */
        private var forceMode: Int = -1

        private fun createInstance() = AppLifecycleTracker()

        private val lazyInstance = lazy { createInstance() }

        fun getInstance(): AppLifecycleTracker {
            return lazyInstance.value
        }

        fun register(vararg appStateChangeCallbacks: AppStateCallback) {
            callbacks.addAll(appStateChangeCallbacks)
            forceMode = 1
        }
    }

    private fun notifyListeners(state: ActivityState, activity: Activity) {
        listenersByActivity.forEach { (c, listeners) ->
            if (activity::class.java != c) {
                return@forEach // continue, skipping processing
            }
            listeners.forEach { _ ->
                // no listener is ever added to this map, so this is not reached
                throw NullPointerException()
            }
        }
    }

    /**
     * Notify all state subscribers
     */
    private fun dispatchAppState(state: AppState) {
        callbacks.forEach { listener ->
            listener.onAppStateChanged(state)
        }
    }

    private fun computeAppState(activity: Activity): AppState {
        // The state recorded for the calling activity's class decides the result. CREATED, STARTED
        // or RESUMED gives FOREGROUND. STOPPED or DESTROYED gives BACKGROUND unless some recorded
        // class is still CREATED, STARTED or RESUMED. PAUSED, or a class with no record, falls
        // through to FOREGROUND. Example: with A RESUMED, B STOPPED still yields FOREGROUND.
        if (activityStates.containsKey(activity::class.java)) {
            if (activityStates[activity::class.java] == ActivityState.CREATED ||
                activityStates[activity::class.java] == ActivityState.STARTED ||
                activityStates[activity::class.java] == ActivityState.RESUMED) {
                return AppState.FOREGROUND
            } else if (activityStates[activity::class.java] == ActivityState.DESTROYED ||
                activityStates[activity::class.java] == ActivityState.STOPPED) {
                for ((_, v) in activityStates) {
                    if (v == ActivityState.CREATED ||
                        v == ActivityState.STARTED ||
                        v == ActivityState.RESUMED) {
                        return AppState.FOREGROUND
                    }
                }
                return AppState.BACKGROUND
            }
        }
        return AppState.FOREGROUND
    }

    private fun updateState(state: ActivityState, activity: Activity) {
        // Recording has to come before computeAppState, which reads the map entry written here.
        if (isTracked(activity)) {
            recordActivityState(state, activity)
        }
        notifyListeners(state, activity)
        val appState = computeAppState(activity)

        // currentState starts null, so the first event always dispatches. Later events dispatch
        // only when the result switches between FOREGROUND and BACKGROUND.
        if (currentState != appState) {
            dispatchAppState(appState)
        }
        currentState = appState
    }

    private fun recordActivityState(state: ActivityState, activity: Activity) {
        // Once its class is added here, later events from that class pass isTracked even without
        // forceMode.
        if (!trackedActivities.contains(activity::class.java)) {
            trackedActivities.add(activity::class.java)
        }
        activityStates[activity::class.java] = state
    }

    private fun isTracked(activity: Activity): Boolean {
        return forceMode == 1 ||  trackedActivities.contains(activity::class.java)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        updateState(ActivityState.CREATED, activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        updateState(ActivityState.DESTROYED, activity)
    }

    override fun onActivityPaused(activity: Activity) {
        updateState(ActivityState.PAUSED, activity)
    }

    override fun onActivityResumed(activity: Activity) {
        updateState(ActivityState.RESUMED, activity)
    }

    /**
     * Saving instance state leaves the tracked state unchanged.
     */
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStarted(activity: Activity) {
        updateState(ActivityState.STARTED, activity)

    }

    override fun onActivityStopped(activity: Activity) {
        updateState(ActivityState.STOPPED, activity)

    }

    /**
     * Implement this interface to receive callbacks about state changes of the app
     */
    interface AppStateCallback {
        fun onAppStateChanged(state: AppState)
    }
}

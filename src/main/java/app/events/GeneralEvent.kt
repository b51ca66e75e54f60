/*
 * Defines the app-wide events sent over GeneralEventBus: fixed objects for logout, silent logout,
 * login, bookmark registration and region change, plus AboCodeConsumed, whose message may be null.
 */
package app.events

sealed class GeneralEvent {
    data object SilentLogout: GeneralEvent() {
        /**
         * The returned name is the text the bus logs when this event is sent.
         */
        override fun toString(): String {
            return "SilentLogout"
        }
    }
    data object Logout: GeneralEvent() {
        override fun toString(): String {
            return "Logout"
        }
    }
    data class AboCodeConsumed(val message: String?): GeneralEvent()
    data object Login: GeneralEvent() {
        override fun toString(): String {
            return "Login"
        }
    }

    data object BookmarksRegistered: GeneralEvent() {
        override fun toString(): String {
            return "BookmarksRegistered"
        }
    }

    data object RegionChanged: GeneralEvent() {
        override fun toString(): String {
            return "RegionChanged"
        }
    }


}

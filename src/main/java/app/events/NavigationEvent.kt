/*
 * Defines the navigation requests carried by NavigationEventBus. Data types give value equality,
 * which the bus uses to skip repeats.
 */
package app.events

import android.net.Uri

sealed class NavigationEvent {
    data object GoToMyIssues: NavigationEvent()
    data class GoToLiveContent(val channelId: String?, val anchor: String?): NavigationEvent()
    data class GoToNewsTicker(val channelId: String?, val newsItemId: String?): NavigationEvent()
    data class OpenAuthViewFromUrlAction(val uri: Uri): NavigationEvent()

}

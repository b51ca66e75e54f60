/*
 * Speaks a text through accessibility services by sending a one-off announcement event, and does
 * nothing when the manager is absent or disabled.
 */
package app.ui

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager

object AccessibilityAnnouncer {
    fun announce(context: Context, announcementText: String) {
        val a11yManager  = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager?
        if (a11yManager?.isEnabled == true) {
            // The no-argument event constructor is deprecated, hence the suppression.
            @Suppress("DEPRECATION")
            val event = AccessibilityEvent().apply {
                eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
                text.add(announcementText)
            }
            a11yManager.sendAccessibilityEvent(event)
        }
    }
}

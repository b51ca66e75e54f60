/*
 * Both callbacks arrive on the main thread, since the presenter calls them inside
 * Dispatchers.Main.
 */
package accessibilityshelf

import at.apa.pdfwlclient.data.model.AccessibilityIssue

/** The accessibility shelf as its presenter fills it. */
interface AccessibilityShelfView {
    fun showRegionName(regionName: String)
    fun onIssuesLoaded(accessibilityIssues: List<AccessibilityIssue>)
}

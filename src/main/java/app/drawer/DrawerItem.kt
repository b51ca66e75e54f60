/*
 * Wraps one TopLevelDestination and hands it back unchanged; it holds no other state.
 */
package app.drawer

import at.apa.pdfwlclient.ui.main.TopLevelDestination

/** One tab of the main navigation, found again by its destination when the destination changes. */
class DrawerItem(private val destination: TopLevelDestination) {
    fun destination(): TopLevelDestination = destination
}

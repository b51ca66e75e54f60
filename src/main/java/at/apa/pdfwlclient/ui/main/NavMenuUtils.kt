/*
 * Shared helpers for the main bottom navigation: the table mapping each top-level destination to a
 * drawer item, a menu lookup by item id, and the NavOptions used when switching tabs.
 */
package at.apa.pdfwlclient.ui.main

import android.view.Menu
import android.view.MenuItem
import androidx.navigation.NavController
import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavOptions
import app.drawer.DrawerItem
import at.apa.pdfwlclient.ui.main.TopLevelDestination as MainDestination

/**
 * onDestinationChanged takes the first entry whose destination name matches a route, so entries
 * must stay distinct.
 */
val destinations = listOf(
    DrawerItem(MainDestination.Dashboard),
    DrawerItem(MainDestination.Personal),
    DrawerItem(MainDestination.MultiShelf),
    DrawerItem(MainDestination.LiveContent),
    DrawerItem(MainDestination.NewsTicker),
    DrawerItem(MainDestination.AppSwitch),
    DrawerItem(MainDestination.GridShelf),
    DrawerItem(MainDestination.AccessibilityShelf)
)

/**
 * Linear scan over the items; a null id never matches.
 */
fun Menu.findMenuItemById(id: Int?): MenuItem? =
    (0 until size())
        .map { index -> getItem(index) }
        .firstOrNull { menuItem -> (id != null) && (menuItem.itemId == id) }

/**
 * Pops back to the start destination without removing it and saves the popped entries, then
 * restores a tab's saved stack on return, so each tab keeps its own history.
 */
fun NavController.buildNavOptions(): NavOptions =
    NavOptions.Builder()
        .setPopUpTo(graph.findStartDestination().id, false, true)
        .setRestoreState(true)
        .build()

/*
 * Builds the main screen's bottom navigation by installing a typed navigation graph on the
 * activity's NavController and filling the bar's menu from user preferences, asset settings and
 * client settings. setupBottomNavigation is the entry point. It pops the old back stack, sets the
 * new graph (whose start tab is the one configured with order 1), rebuilds the menu, then attaches
 * the listeners. Tapping an item navigates with shared NavOptions. The destination listener checks
 * the matching item, so the bar also follows navigation triggered elsewhere. One optional tab
 * launches another installed app or, failing that, its store page.
 */
package at.apa.pdfwlclient.ui.main

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.NavGraph
import androidx.navigation.NavType
import navigation.typesafe.createGraph
import navigation.typesafe.navigate
import androidx.navigation.fragment.NavHostFragment
import navigation.typesafe.fragment
import logging.Logger
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.ClientSettingsStore
import app.ui.DeviceHelper
import app.ui.MessageDialogs
import at.apa.pdfwlclient.ui.main.TopLevelDestination as MainDestination
import at.apa.pdfwlclient.ui.gridshelf.GridShelfFragment
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityShelfFragment
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentFragment
import at.apa.pdfwlclient.ui.main.multishelf.MultiShelfFragment
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationBarView

/**
 * Keeps no mutable state of its own; the Context is used for resources, for starting activities
 * and for showing dialogs.
 */
class MainNavigator(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetSettings,
    private val clientSettingsHelper: ClientSettingsStore,
    private val deviceHelper: DeviceHelper
) {

    /**
     * Maps the tags used by resolveStartDestination to integer resources holding each tab's tablet
     * position; every tag passed to isTabEnabled must be a key here, or checkNotNull throws.
     */
    private val tabletOrders = mapOf(
        "MAIN_DASHBOARD" to R.integer.menu_bottomnavigation_dashboard_order_tablet,
        "MAIN_NEWSTICKER" to R.integer.menu_bottomnavigation_newsticker_order_tablet,
        "MAIN_MULTISHELF" to R.integer.menu_bottomnavigation_multishelf_order_tablet,
        "MAIN_PERSONAL" to R.integer.menu_bottomnavigation_personal_order_tablet,
        "MAIN_LIVECONTENT" to R.integer.menu_bottomnavigation_livecontent_order_tablet
    )
    /**
     * Phone counterpart of tabletOrders, which must keep the same keys.
     */
    private val phoneOrders = mapOf(
        "MAIN_DASHBOARD" to R.integer.menu_bottomnavigation_dashboard_order_phone,
        "MAIN_NEWSTICKER" to R.integer.menu_bottomnavigation_newsticker_order_phone,
        "MAIN_MULTISHELF" to R.integer.menu_bottomnavigation_multishelf_order_phone,
        "MAIN_PERSONAL" to R.integer.menu_bottomnavigation_personal_order_phone,
        "MAIN_LIVECONTENT" to R.integer.menu_bottomnavigation_livecontent_order_phone
    )

    fun setupBottomNavigation(bottomNavigationView: BottomNavigationView, supportFragmentManager: FragmentManager) {
        // The cast throws if the layout holds no NavHostFragment under this id, so this must run
        // after the activity's view is inflated.
        val navController = (supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment_activity_main) as NavHostFragment)
            .navController
        // Pops the top entry left by any earlier graph so the new graph does not start on top of
        // it; on first setup there is nothing to pop and the call just returns false.
        navController.popBackStack()
        // Setting the graph navigates to its start destination, which resolveStartDestination
        // picks with the same visibility checks buildMenu uses.
        navController.graph = createNavGraph(context, navController)

        // The menu must exist before the listeners: addOnDestinationChangedListener reports the
        // current destination at once, and onDestinationChanged can only check an item that is
        // already in the menu.
        buildMenu(bottomNavigationView)
        setItemSelectedListener(bottomNavigationView, navController)
        addDestinationListener(bottomNavigationView, navController)
        // Labels show under every item unless the asset flag asks for the selected item's label
        // only.
        bottomNavigationView.labelVisibilityMode = if (!assetsHelper.isMainNavShowLabelOnlySelectedIcon) {
            NavigationBarView.LABEL_VISIBILITY_LABELED
        } else {
            NavigationBarView.LABEL_VISIBILITY_SELECTED
        }
    }

    /**
     * Clears and rebuilds the menu on every call. Items are added in code order, but the order
     * argument of menu.add decides where each one is placed, so the integer resources set the
     * bar's layout.
     */
    private fun buildMenu(view: BottomNavigationView) {
        val menu = view.menu
        menu.clear()

        val accessibilitiyActive = preferencesHelper.accessibilityModeActive
        // In accessibility mode on a tablet, the accessibility shelf replaces the multishelf tab
        // and gets a fixed order of 0 instead of a resource value; the other tabs below are still
        // added.
        if (accessibilitiyActive && deviceHelper.isTablet(context)) {
            Logger.appLogTree.debug("AccessibilityMode -> active")
            menu.add(
                0, R.id.navigation_accessibilityshelf, 0,
                R.string.bottombar_menu_accessibilityshelf
            ).setIcon(R.drawable.ic_bottombar_accessibilityshelf)
        } else {

            if (assetsHelper.isMainNavShowShelf) {
                // Device class here comes from the isTablet bool resource, while the accessibility
                // check above asks deviceHelper.
                val placement = if (context.resources.getBoolean(R.bool.isTablet)) R.integer.menu_bottomnavigation_multishelf_order_tablet
                else R.integer.menu_bottomnavigation_multishelf_order_phone
                menu.add(
                    0,
                    R.id.navigation_multishelf,
                    context.resources.getInteger(placement),
                    R.string.bottombar_menu_multishelf
                ).setIcon(R.drawable.ic_import_contacts_black_24dp)
            }
        }

        // The personal tab is added unconditionally, so the menu is never empty; this is also why
        // resolveStartDestination can fall back to Personal.
        val esOffset = if (context.resources.getBoolean(R.bool.isTablet)) R.integer.menu_bottomnavigation_personal_order_tablet
        else R.integer.menu_bottomnavigation_personal_order_phone
        menu.add(
            0,
            R.id.navigation_personal,
            context.resources.getInteger(esOffset),
            R.string.bottombar_menu_personal
        ).setIcon(R.drawable.ic_person_black_24dp)

        // Same flag as the dashboard branch in resolveStartDestination; changing one without the
        // other could start on a tab that has no menu item.
        if (assetsHelper.isMainNavShowDashboard) {
            val placement = if (context.resources.getBoolean(R.bool.isTablet)) R.integer.menu_bottomnavigation_dashboard_order_tablet
            else R.integer.menu_bottomnavigation_dashboard_order_phone
            menu.add(
                0,
                R.id.navigation_dashboard,
                context.resources.getInteger(placement),
                R.string.bottombar_menu_dashboard
            ).setIcon(R.drawable.ic_dashboard_black_24dp)
        }

        // The news ticker tab appears only when client settings hold a non-empty URL; the live
        // content tab below follows the same rule with its own URL.
        if (clientSettingsHelper.getSettings().newsTickerUrl.isNotEmpty()) {
            val placement = if (context.resources.getBoolean(R.bool.isTablet)) R.integer.menu_bottomnavigation_newsticker_order_tablet
            else R.integer.menu_bottomnavigation_newsticker_order_phone
            menu.add(
                0,
                R.id.navigation_newsticker,
                context.resources.getInteger(placement),
                R.string.bottombar_menu_newsticker
            ).setIcon(R.drawable.ic_newsticker)
        }

        if (clientSettingsHelper.getSettings().liveContentUrl.isNotEmpty()) {
            val placement = if (context.resources.getBoolean(R.bool.isTablet)) R.integer.menu_bottomnavigation_livecontent_order_tablet
            else R.integer.menu_bottomnavigation_livecontent_order_phone
            menu.add(
                0,
                R.id.navigation_livecontent,
                context.resources.getInteger(placement),
                R.string.bottombar_menu_livecontent
            ).setIcon(R.drawable.ic_language_black_24dp)
        }

        // A non-empty blankValue is the package name used by switchApp, so it enables the
        // switch-app tab.
        if (assetsHelper.blankValue.isNotEmpty()) {
            // BottomNavigationView accepts at most five items and throws when more are added, so
            // with five already present the switch-app tab is dropped and a branding error dialog
            // is shown. Example: shelf, personal, dashboard, news ticker and live content all
            // enabled gives size 5, so no sixth item is added.
            if (menu.size() == 5)
                MessageDialogs.instance
                    .create(
                        context,
                        "Branding ist fehlerhaft. In der Bottombar koennen nur 5 items dargestellt werden."
                    )
                    .show()
            else {
                val placement = if (context.resources.getBoolean(R.bool.isTablet)) R.integer.menu_bottomnavigation_applinks_order_tablet
                else R.integer.menu_bottomnavigation_applinks_order_phone
                menu.add(
                    0, R.id.navigation_switchapp, context.resources.getInteger(placement),
                    R.string.bottombar_menu_switch_app
                ).setIcon(R.drawable.ic_open_in_new_black_24dp)
            }
        }
    }

    /**
     * Registers every top-level destination whatever the menu shows, so navigate calls to a
     * destination whose tab is hidden still resolve in the graph.
     */
    private fun createNavGraph(context: Context, navController: NavController): NavGraph {
        val startDestination = resolveStartDestination()

        return navController.createGraph(startDestination = startDestination) {
            fragment<DashboardFragment, MainDestination.Dashboard> {
                label = context.getString(R.string.bottombar_menu_dashboard)
            }
            fragment<NewsTickerFragment, MainDestination.NewsTicker> {
                label = context.getString(R.string.bottombar_menu_newsticker)
                // Optional string arguments default to null, so a plain tab tap can navigate here
                // without them, while other callers may pass a channel and an item or anchor.
                argument("channelId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
                argument("newsItemId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            }
            fragment<PersonalFragment, MainDestination.Personal> {
                label = context.getString(R.string.bottombar_menu_personal)
            }
            fragment<LiveContentFragment, MainDestination.LiveContent> {
                label = context.getString(R.string.bottombar_menu_livecontent)
                argument("channelId") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
                argument("anchor") {
                    type = NavType.StringType
                    nullable = true
                    defaultValue = null
                }
            }
            fragment<MultiShelfFragment, MainDestination.MultiShelf> {
                label = context.getString(R.string.bottombar_menu_multishelf)
            }
            // GridShelf reuses the multishelf label because it can take the multishelf tab's
            // place. Its rowConfigId defaults to -1, the same value
            // getReplaceMultishelfWithGridshelf uses for no replacement.
            fragment<GridShelfFragment, MainDestination.GridShelf> {
                label = context.getString(R.string.bottombar_menu_multishelf)
                argument("rowConfigId") {
                    type = NavType.IntType
                    nullable = false
                    defaultValue = -1
                }
            }
            fragment<AccessibilityShelfFragment, MainDestination.AccessibilityShelf> {
                label = context.getString(R.string.bottombar_menu_accessibilityshelf)
            }
        }
    }

    /**
     * Checks tabs in a fixed priority: Dashboard, NewsTicker, MultiShelf, Personal, LiveContent.
     * The first tab whose order resource is 1 and whose visibility condition matches buildMenu
     * wins. Example: on a phone where the news ticker order is 1 and newsTickerUrl is non-empty,
     * NewsTicker starts even if the dashboard tab is shown.
     */
    private fun resolveStartDestination(): MainDestination {

        val initialDestination: MainDestination
        val accessibilitiyActive = preferencesHelper.accessibilityModeActive
        // Same condition as in buildMenu, so the accessibility shelf is both the only shelf tab
        // and the start destination.
        if (accessibilitiyActive && deviceHelper.isTablet(context)) {
            Logger.appLogTree.debug("AccessibilityMode -> is active, so use AccessibilityShelfFragment as starting Fragment")
            initialDestination = MainDestination.AccessibilityShelf
        } else {

            if (isTabEnabled("MAIN_DASHBOARD") && assetsHelper.isMainNavShowDashboard) {
                initialDestination = MainDestination.Dashboard
            } else if (isTabEnabled("MAIN_NEWSTICKER") && clientSettingsHelper.getSettings().newsTickerUrl.isNotEmpty()) {
                initialDestination = MainDestination.NewsTicker
            } else if (isTabEnabled("MAIN_MULTISHELF") && assetsHelper.isMainNavShowShelf) {
                initialDestination = MainDestination.MultiShelf
            } else if (isTabEnabled("MAIN_PERSONAL")) {
                initialDestination = MainDestination.Personal
            } else if (isTabEnabled("MAIN_LIVECONTENT") && clientSettingsHelper.getSettings().liveContentUrl.isNotEmpty()) {
                initialDestination = MainDestination.LiveContent
            } else {
                // No enabled tab has order 1, so a branding error dialog is shown and the graph
                // still gets a start destination: Personal, whose tab always exists.
                MessageDialogs.instance
                    .create(
                        context,
                        "Branding ist fehlerhaft. Es wurde im res/values/menu_bottomnvagtion.xml kein Menüpunkt mit Position 1 gesetzt oder der Menüpunkt für Position 1 ist in default.properties deaktiviert"
                    )
                    .show()
                initialDestination = MainDestination.Personal
            }
        }

        return initialDestination
    }

    // A tab is the start candidate when its configured order is 1
    private fun isTabEnabled(iniitalTag: String) =
        (if (context.resources.getBoolean(R.bool.isTablet))
            tabletOrders.get(iniitalTag) else phoneOrders.get(iniitalTag)).let { resourceOrder ->

            checkNotNull(resourceOrder) {
                "No fragment with tag: ${iniitalTag} found"
            }

            // Example: on a phone, isTabEnabled("MAIN_PERSONAL") reads
            // menu_bottomnavigation_personal_order_phone and is true only if that integer equals
            // 1.
            context.resources.getInteger(resourceOrder) == 1
        }

    private fun setItemSelectedListener(
        view: BottomNavigationView,
        controller: NavController
    ) {
        // Built once from the graph current at this point, which is why setupBottomNavigation sets
        // the graph before calling this.
        val navOptions = controller.buildNavOptions()
        // Returning true marks the tapped item as selected; ids not listed in the when also fall
        // through to true.
        view.setOnItemSelectedListener { item ->
            Logger.appLogTree.debug("Nav -> Item selected: ${item.itemId}")

            when (item.itemId) {
                R.id.navigation_dashboard -> {
                    Logger.appLogTree.debug("Nav -> Item selected: Dashboard")
                    controller.navigate(MainDestination.Dashboard, navOptions)
                }
                R.id.navigation_personal -> {
                    Logger.appLogTree.debug("Nav ->  Item selected: Personal")
                    controller.navigate(MainDestination.Personal, navOptions)
                }
                R.id.navigation_multishelf -> {
                    Logger.appLogTree.debug("Nav ->  Item selected: MultiShelf")

                    // Any value other than -1 means the multishelf tab opens GridShelf instead.
                    // The value is stored under "rowConfigId" in the savedStateHandle of the entry
                    // currently on top, not passed as a navigation argument; with no current entry
                    // nothing is stored.
                    if (preferencesHelper.getReplaceMultishelfWithGridshelf() != -1) {
                        val navBackStackEntry = controller.currentBackStackEntry

                        navBackStackEntry?.savedStateHandle?.set(
                            "rowConfigId",
                            preferencesHelper.getReplaceMultishelfWithGridshelf()
                        )
                        controller.navigate(MainDestination.GridShelf, navOptions)
                    } else {
                        controller.navigate(MainDestination.MultiShelf, navOptions)
                    }
                }
                R.id.navigation_livecontent -> {
                    Logger.appLogTree.debug("Nav ->  Item selected: LiveContent")
                    controller.navigate(MainDestination.LiveContent, navOptions)
                }
                R.id.navigation_newsticker -> {
                    Logger.appLogTree.debug("Nav ->  Item selected: NewsTicker")
                    controller.navigate(MainDestination.NewsTicker, navOptions)
                }
                R.id.navigation_accessibilityshelf -> {
                    Logger.appLogTree.debug("Nav ->  Item selected: AccessibilityShelf")
                    controller.navigate(MainDestination.AccessibilityShelf, navOptions)
                }
                R.id.navigation_switchapp -> {
                    Logger.appLogTree.debug("Nav ->  Item selected: switchAppOrOpenMarket")
                    switchApp()
                    // Return false, so that the switchApp icon does not get selected
                    // but keeps the default color
                    return@setOnItemSelectedListener false
                }

            }
            true
        }
    }

    /**
     * getLaunchIntentForPackage returns null when the package is not installed or not visible to
     * this app; in that case the store page is opened instead.
     */
    private fun switchApp() {
        val packageName: String = assetsHelper.blankValue
        val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
        if (launchIntent != null) {
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
            context.startActivity(launchIntent)
            Logger.appLogTree.info("switchApp() - Opening the other app with package name: $packageName")
        } else {
            Logger.appLogTree.warn("switchApp, package not found: $packageName")
            // openAppStore receives the navigator explicitly because it runs inside
            // MessageDialogs' runWithContext block.
            MessageDialogs.instance.runWithContext(context) {
                openAppStore(this, packageName)
            }
        }
    }

    /**
     * The market scheme is handled by an installed store app. If no activity takes it, the web
     * store URL is tried; that second start is not caught, so if nothing handles it either, the
     * exception propagates.
     */
    private fun openAppStore(self: MainNavigator, packageName: String) {
        try {
            self.context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "market://details?id=$packageName"
                    )
                )
            )
        } catch (e: ActivityNotFoundException) {
            self.context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(
                        "https://play.google.com/store/apps/details?id=$packageName"
                    )
                )
            )
        }
    }

    private fun addDestinationListener(view: BottomNavigationView, controller: NavController) {
        // Keeps the bar in sync with navigation from any source, including back presses and deep
        // links, not just item taps.
        controller.addOnDestinationChangedListener { navController, destination, arguments ->
            onDestinationChanged(view, navController, destination, arguments)
        }
    }

    companion object {

        /**
         * An explicit int "menuId" in the destination's arguments takes precedence. Otherwise the
         * route is reduced to its last segment and compared with each entry of destinations, and
         * the first match supplies navigationId. Example: a route "a.b.Dashboard?channelId=x"
         * becomes "Dashboard" after substringBefore("?") and substringAfterLast("."). A null route
         * or no match leaves the selection unchanged.
         */
        private fun onDestinationChanged(
            view: BottomNavigationView,
            controller: NavController,
            destination: NavDestination,
            arguments: Bundle?
        ) {
            Logger.appLogTree.debug("Nav -> DestinationListener -> destination: $destination, arguments: $arguments, controller: $controller")

            val menuId = when {
                arguments != null && arguments.containsKey("menuId") -> {
                    arguments.getInt("menuId")
                }
                else -> {
                    val drawerItem = destinations.firstOrNull { drawerItem -> drawerItem.destination().toString() == destination.route?.substringBefore("?")?.substringAfterLast(".") }
                    drawerItem?.destination()?.navigationId
                }
            }

            if (menuId != null) {
                // A destination whose tab is not in the menu, such as a hidden tab, yields null
                // here, so nothing is checked.
                view.menu.findMenuItemById(menuId)?.let { item -> item.isChecked = true }
            }
        }

    }

}

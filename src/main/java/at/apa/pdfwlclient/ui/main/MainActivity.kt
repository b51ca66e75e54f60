/*
 * Runs the app's main screen: a navigation host with bottom navigation, a side drawer whose menu
 * follows login state and client settings, and a bar for the minified audio player. onCreate
 * inflates the binding, injects dependencies, attaches the presenter, builds the bottom navigation
 * and the drawer, and then either opens the regions screen first or runs the one-time login check.
 * Tapping a drawer item only stores its id; the matching action runs once the drawer has finished
 * closing, and the id is then reset to 0. onResume and onPause bracket the navigation event
 * subscription and the player's bottom margin. TalkBack changes pass through
 * checkForAccessibilityMode into prepareAccessibilityModeUi, which rebuilds the bottom navigation
 * and the drawer.
 */
package at.apa.pdfwlclient.ui.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityManager
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AlertDialog
import androidx.core.util.Consumer
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.WorkManager
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.ApplicationFeatures
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.workmanager.StartAutomaticDeletionWorker
import at.apa.pdfwlclient.ui.LocationActivity
import at.apa.pdfwlclient.ui.abocode.AboCodeActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.util.dev.AuthenticationDebugActivity
import at.apa.pdfwlclient.util.dev.ClientSettingsTestActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.gms.tasks.Task
import com.google.android.material.navigation.NavigationView
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import app.data.DataManager
import app.data.NativeAuthLauncher
import app.ui.binding.ActivityMainBinding
import app.events.NavigationEvent
import app.events.NavigationEventBus
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import navigation.typesafe.navigate
import timber.log.Timber
import app.prefs.ClientSettingsStore
import app.drawer.NavigationDrawerPresenter
import presenter.NavigationDrawerView
import app.stats.StatsManager
import app.ui.AppUtils
import app.ui.DeviceHelper
import app.ui.FileUtil
import app.ui.SharedHelpers
import app.ui.UrlHelper

/**
 * The presenter is attached as this view in onCreate and detached in onDestroy, and it calls back
 * into the overridden dialog methods below.
 */
class MainActivity : LocationActivity(), NavigationDrawerView {

    companion object {
        /**
         * Builds a plain explicit intent, with no extras and no flags.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, MainActivity::class.java)
        }
    }

    @Inject
    lateinit var mainPresenter: NavigationDrawerPresenter

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var fileUtil: FileUtil

    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsStore

    /**
     * Builds the bottom navigation in onCreate, and builds it again whenever the accessibility
     * mode flips.
     */
    @Inject
    lateinit var mainNavigation: MainNavigator

    /**
     * Serves the login, voucher and URI-triggered auth flows, each with its own result launcher
     * declared near the end of the class.
     */
    @Inject
    lateinit var authViewManager: NativeAuthLauncher

    /**
     * Holds the accessibility choice dialog, so that a later check can see it is still showing and
     * not open a second one.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Kept so that onDestroy can unregister the same listener instance that was registered.
     */
    private var touchExplorationListener: AccessibilityManager.TouchExplorationStateChangeListener? = null

    /**
     * Non-null while a collector is running: onResume starts one only when this is null, and
     * onPause cancels it and sets it back to null, so at most one collector runs per resumed
     * period.
     */
    private var navigationEventJob: Job? = null

    /**
     * Replaced by a new toggle each time setupDrawer runs.
     */
    private var drawerToggle: ActionBarDrawerToggle? = null
    /**
     * 0 means no drawer action is pending; Android resource ids are never 0, so a reset value
     * matches no branch in onDrawerClosed.
     */
    private var selectedMenuItemId = 0

    /**
     * Acts only when the new state is offline; the changed flag is only passed on to the
     * superclass, so every offline report goes through the check below.
     */
    override fun onInternetConnectionChanged(currentState: Boolean, changed: Boolean) {
        super.onInternetConnectionChanged(currentState, changed)
        if (!currentState) {
            // The nav host's primary navigation fragment is the current tab; when it is null or a
            // PersonalFragment, no offline sheet is shown.
            supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)?.let { navHostFragment ->
                val primaryNavigationFragment: Fragment? =
                    navHostFragment.childFragmentManager.primaryNavigationFragment
                if (primaryNavigationFragment != null && primaryNavigationFragment !is PersonalFragment) {
                    OfflineInfoBottomSheetFragment.newInstance().showDialog(supportFragmentManager, "MainActivity")
                }
            }
        }
    }

    /**
     * Acts only when the requested mode differs from the stored flag. For example, with the flag
     * stored as false, a call with true stores true and rebuilds both menus; a second call with
     * true only logs the warning.
     */
    private fun prepareAccessibilityModeUi(accessibilityModeOn: Boolean) {
        if (preferencesHelper.accessibilityModeActive != accessibilityModeOn) {
            Timber.d("AccessibilityMode -> prepareAccessibilityModeUi")
            // set the newValue
            preferencesHelper.accessibilityModeActive = accessibilityModeOn

            // reinit the navigation
            mainNavigation.setupBottomNavigation(binding.bottomNavigation, supportFragmentManager)
            // setupDrawer reruns resetDrawerNavigation and reapplies the TalkBack layout, so the
            // drawer matches the new mode.
            setupDrawer()
        } else {
            Timber.w("AccessibilityMode -> prepareAccessibilityModeUi not happening, already triggered")
        }
    }

    /**
     * Whenever touch exploration is switched on or off, the listener reruns the whole
     * accessibility check rather than acting on the enabled value.
     */
    private fun registerTouchExplorationListener() {
        val am = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
        val listener = AccessibilityManager.TouchExplorationStateChangeListener { enabled: Boolean ->
            Timber.d("AccessibilityMode -> state changed to $enabled")
            checkForAccessibilityMode()
        }
        am.addTouchExplorationStateChangeListener(listener)
        touchExplorationListener = listener
    }

    /**
     * The checks run in a fixed order: with TalkBack off the mode is forced off; if the branding
     * has no accessibility mode it returns and the stored flag is left unchanged; an open dialog
     * also returns; otherwise it shows the dialog or applies the stored choice.
     */
    private fun checkForAccessibilityMode() {
        Timber.d("AccessibilityMode -> checkForAccessibilityMode")
        if (!deviceHelper.isTalkBackActive(this)) {
            Timber.w("AccessibilityMode -> checkForAccessibilityMode -> talkback not active")
            prepareAccessibilityModeUi(false)
            return
        }
        if (!assetsHelper.isAccessibilityMode()) {
            Timber.w("AccessibilityMode -> checkForAccessibilityMode -> checkForAccessibilityMode not available in this branding")
            return
        }
        if (alertDialog?.isShowing == true) {
            Timber.w("AccessibilityMode -> checkForAccessibilityMode -> dialog already showing")
            return
        }
        // The dialog appears only while the show-again preference is set and the session flag is
        // not. Any choice in the dialog sets the session flag, so later checks take the else
        // branch for as long as that flag stays set.
        if (preferencesHelper.accessibilityModeDialogShowagain && !preferencesHelper.accessibilityDialogSessionFlag) {
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setMessage(R.string.accessibility_talkback_dialog_text)
            builder.setCancelable(false)
            // The order of these entries must match positions 0 to 3 in the click listener;
            // reordering them would attach each label to another action.
            val items = arrayOf(
                getString(R.string.accessibility_talkback_dialog_now),
                getString(R.string.accessibility_talkback_dialog_always),
                getString(R.string.accessibility_talkback_dialog_never),
                getString(R.string.accessibility_talkback_dialog_cancel)
            )
            val inflater = getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Inflated without a parent because the dialog supplies its own container through
            // setView.
            val view = inflater.inflate(R.layout.dialog_accessibility_list, null)
            val listView = view.findViewById<ListView>(R.id.list_view)
            // Each row's text is placed in the view with id R.id.button inside the item layout,
            // not in the row's root view.
            listView.adapter = ArrayAdapter(this, R.layout.dialog_accessibility_listitem, R.id.button, items)
            listView.divider = null
            builder.setView(view)
            // The dialog is stored in the field before the listener is set, because the listener
            // dismisses it through that field.
            alertDialog = builder.create()
            alertDialog?.show()
            listView.setOnItemClickListener { _, _, position, _ ->
                preferencesHelper.accessibilityDialogSessionFlag = true
                when (position) {
                    // Takes effect only when the mode is not active yet; show-again stays true, so
                    // the dialog is offered again once the session flag is cleared.
                    0 -> {
                        Timber.d("AccessibilityMode -> dialog -> only use now")
                        if (!preferencesHelper.accessibilityModeActive) {
                            preferencesHelper.accessibilityModeDialogShowagain = true
                            preferencesHelper.setAccessibilityModeUseNever(false)
                            prepareAccessibilityModeUi(true)
                            showMessage(R.string.accessibility_talkback_dialog_activated)
                        }
                    }
                    // After this choice, later checks reach the else branch with use-never false,
                    // so the mode is switched on without asking.
                    1 -> {
                        Timber.d("AccessibilityMode -> dialog -> use always")
                        preferencesHelper.accessibilityModeDialogShowagain = false
                        preferencesHelper.setAccessibilityModeUseNever(false)
                        prepareAccessibilityModeUi(true)
                        showMessage(R.string.accessibility_talkback_dialog_activated)
                    }
                    // After this choice, later checks reach the else branch with use-never true,
                    // so the mode stays off without asking.
                    2 -> {
                        Timber.d("AccessibilityMode -> dialog -> use never")
                        preferencesHelper.accessibilityModeDialogShowagain = false
                        preferencesHelper.setAccessibilityModeUseNever(true)
                        prepareAccessibilityModeUi(false)
                    }
                    // Cancel changes no stored preference besides the session flag, so a later
                    // check in the same session follows whatever use-never already holds.
                    3 -> {
                        Timber.d("AccessibilityMode -> dialog -> cancel")
                        prepareAccessibilityModeUi(false)
                    }
                }
                alertDialog?.dismiss()
            }
        } else {
            Timber.d("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeShowDialogAgain is false, so no dialog is shown")
            // This branch is reached when show-again is false or the session flag is set. For
            // example, show-again false with use-never true turns the mode off, and show-again
            // true with the session flag set and use-never false turns it on.
            if (preferencesHelper.getAccessibilityModeUseNever()) {
                Timber.d("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeNeverBeUsed is true")
                prepareAccessibilityModeUi(false)
            } else {
                Timber.d("AccessibilityMode -> checkForAccessibilityMode -> shouldAccessibilityModeNeverBeUsed is false, so activate Accessibility-UI")
                prepareAccessibilityModeUi(true)
            }
        }
    }

    /**
     * Rebuilds the drawer from scratch: menu content, hamburger toggle, closed listener, item
     * listener and the TalkBack-specific header layout.
     */
    private fun setupDrawer() {
        resetDrawerNavigation(mainPresenter.isLoggedIn)

        // The toggle links the toolbar's hamburger icon to the drawer; syncState sets the icon to
        // match the drawer's current open or closed state.
        drawerToggle = ActionBarDrawerToggle(
            this, binding.drawerLayout, binding.toolbarInclude.toolbar,
            R.string.navigation_drawer_open, R.string.navigation_drawer_close
        )
        binding.drawerLayout.addDrawerListener(drawerToggle!!)
        drawerToggle!!.syncState()

        binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)

                // The drawer's first child is cast to a RecyclerView and scrolled to the top, so
                // the drawer opens at its start the next time.
                val nav = drawerView as NavigationView
                val v = nav.getChildAt(0)
                (v as RecyclerView).scrollToPosition(0)

                when (selectedMenuItemId) {
                    R.id.nav_search -> {
                        SearchActivity.start(this@MainActivity, null, null, null)
                    }
                    // Looks up the row configuration for the configured archive category key. On
                    // Success the destructuring takes the first and fifth components, and the grid
                    // shelf opens only when the id is non-null. On Failure the error is only
                    // logged.
                    R.id.nav_archive -> {
                        lifecycleScope.launch {
                            when (val archiveCategory =
                                dataManager.getMultishelfRowConfig(clientSettingsHelper.getSettings().menuArchiveCategoryKey)) {
                                is RemoteResult.Success -> {
                                    val cat = archiveCategory.data
                                    val (id, _, _, _, title) = cat
                                    if (id != null) {
                                        GridShelfActivity.launch(this@MainActivity, id, title, false, true)
                                    }
                                }
                                is RemoteResult.Failure -> {
                                    Timber.e(archiveCategory.exception, "Error while getting archive")
                                }
                            }
                        }
                    }
                    R.id.nav_regions -> {
                        val intent = Intent(this@MainActivity, RegionsActivity::class.java)
                        startActivity(intent)
                    }
                    R.id.nav_settings -> {
                        val intent = Intent(this@MainActivity, PreferenceActivity::class.java)
                        startActivity(intent)
                    }
                    // Launched in a coroutine because openImprint is a suspend function.
                    R.id.nav_imprint -> {
                        lifecycleScope.launch {
                            this@MainActivity.openImprint()
                        }
                    }
                    // The in-app branch resolves its URL through urlHelper, while the external
                    // branch opens assetsHelper.urlWebsite directly. This item's title comes from
                    // websiteTitleAlt in resetDrawerNavigation.
                    R.id.nav_website -> {
                        if (assetsHelper.isWebsiteButtonOpenInternal()) {
                            lifecycleScope.launch {
                                urlHelper.openUrlInApp(this@MainActivity, urlHelper.getSecondaryNavigationWebsiteUrl(), false)
                            }
                        } else {
                            urlHelper.openUrl(this@MainActivity, assetsHelper.urlWebsite)
                        }
                    }
                    // Works the same way as the branch above, but its title comes from
                    // websiteTitle and it uses the second set of URLs.
                    R.id.nav_website2 -> {
                        if (assetsHelper.isWebsiteButtonOpenInternal()) {
                            lifecycleScope.launch {
                                urlHelper.openUrlInApp(this@MainActivity, urlHelper.getSecondaryNavigationWebsiteUrlTwo(), false)
                            }
                        } else {
                            urlHelper.openUrl(this@MainActivity, assetsHelper.urlWebsite2)
                        }
                    }
                    R.id.nav_feedback -> {
                        lifecycleScope.launch {
                            mainPresenter.showFeedback()
                        }
                    }
                    // Reachable only when resetDrawerNavigation has made the item visible, which
                    // requires native IAP to be enabled and the settings flag to be set.
                    R.id.nav_showsubscriptions -> {
                        startActivity(
                            NativeAuthActivity.createIntent(
                                this@MainActivity, null, null, null, null, null, null, null, null, null,
                                false, true, false
                            )
                        )
                    }
                    // An asset flag chooses between the auth view (given an empty string) and the
                    // native voucher screen; the auth view's result goes to voucherResultLauncher,
                    // which only logs it.
                    R.id.nav_abocode -> {
                        if (assetsHelper.isShowAuthviewInsteadNativeVoucherscreen()) {
                            authViewManager.openVoucherAuth(this@MainActivity, voucherResultLauncher, "")
                        } else {
                            AboCodeActivity.start(this@MainActivity)
                        }
                    }
                    // The login result goes to loginResultLauncher, which only logs it.
                    R.id.nav_login -> {
                        authViewManager.openNativeAuthFlow(this@MainActivity, loginResultLauncher)
                    }
                    // The URL is again resolved through urlHelper for the in-app branch and taken
                    // from assetsHelper for the external one; the last argument is true here,
                    // unlike the two website branches.
                    R.id.nav_abouser_website -> {
                        if (assetsHelper.isWebsiteAboUserOpenInternal()) {
                            lifecycleScope.launch {
                                urlHelper.openUrlInApp(this@MainActivity, urlHelper.getAboUserWebsiteUrl(), true)
                            }
                        } else {
                            urlHelper.openUrl(this@MainActivity, assetsHelper.getUrlAbouserWebsite())
                        }
                    }
                    R.id.nav_logout -> {
                        lifecycleScope.launch {
                            mainPresenter.logout()
                        }
                    }
                    // The DEVELOPMENT branches can only match when addDevelopmentMenu has added
                    // these items.
                    R.id.dev_menu_deviceinfos -> {
                        lifecycleScope.launch {
                            mainPresenter.showAppInfoDialog()
                        }
                    }
                    R.id.dev_menu_oauthdebug -> {
                        startActivity(Intent(this@MainActivity, AuthenticationDebugActivity::class.java))
                    }
                    R.id.dev_menu_notification -> {
                        startActivity(Intent(this@MainActivity, NotificationTestActivity::class.java))
                    }
                    R.id.dev_menu_client_settings -> {
                        startActivity(Intent(this@MainActivity, ClientSettingsTestActivity::class.java))
                    }
                }

                // resets the menu id
                selectedMenuItemId = 0
            }
        })

        // setup the menu stuff
        binding.navDrawer.setNavigationItemSelectedListener { item ->
            // close drawer
            binding.drawerLayout.closeDrawer(GravityCompat.START)

            // remember nav item id so we can do the feature after the drawer is fully closed
            selectedMenuItemId = item.itemId
            // Returning true makes NavigationView show the item as selected; the action itself
            // waits for onDrawerClosed.
            true
        }

        // do Accessibility Stuff
        if (deviceHelper.isTalkBackActive(this)) {
            // Both branches are needed because setupDrawer runs again when the mode changes: the
            // else branch undoes each of the three TalkBack changes (end margin, logo padding and
            // back arrow).
            Timber.d("AccessibilityMode -> change secondary menu")
            // leave a gap at the end of the drawer
            var layoutParams = binding.navDrawer.layoutParams as DrawerLayout.LayoutParams
            layoutParams.marginEnd = viewUtil.dpToPx(-65f)
            binding.navDrawer.layoutParams = layoutParams

            // small gap above the logo
            binding.navDrawer.getHeaderView(0).findViewById<ImageView>(R.id.logo).setPadding(
                0, viewUtil.dpToPx(32f), 0, 0
            )

            // show arrow back on drawer
            val imageViewBack: ImageView = binding.navDrawer.getHeaderView(0).findViewById(R.id.accessibility_backarrow)
            imageViewBack.visibility = View.VISIBLE
            // Gives TalkBack users a control in the header that closes the drawer.
            imageViewBack.setOnClickListener {
                // close the drawer
                binding.drawerLayout.closeDrawer(GravityCompat.START)
            }
        } else {
            // reset layout params on nav drawer
            var layoutParams = binding.navDrawer.layoutParams as DrawerLayout.LayoutParams
            layoutParams.marginEnd = 0
            binding.navDrawer.layoutParams = layoutParams

            // reset logo padding
            binding.navDrawer.getHeaderView(0).findViewById<ImageView>(R.id.logo).setPadding(0, 0, 0, 0)

            // hide the back button
            val imageViewBack: ImageView = binding.navDrawer.getHeaderView(0).findViewById(R.id.accessibility_backarrow)
            imageViewBack.visibility = View.GONE
        }
    }

    /**
     * Uses the local imprint file when the device is offline or imprintUrl is empty. For example,
     * online with an empty imprintUrl opens the local file in the in-app web view, while online
     * with a URL opens that URL externally.
     */
    private suspend fun openImprint() {
        if (!isInternetConnected() || clientSettingsHelper.getSettings().imprintUrl.isEmpty()) {
            // offline imprint from the local file
            startActivity(
                InAppWebViewActivity.createIntent(
                    this, true, true, fileUtil.getOfflineImprintFile().toString()
                )
            )
        } else {
            urlHelper.openUrl(this, urlHelper.getImprintUrl())
        }
    }

    /**
     * Set as the first step in onCreate; every method that touches views relies on this having
     * happened.
     */
    private lateinit var binding: ActivityMainBinding

    /**
     * Injection must come before setupBottomNavigation, setupDrawer and the presenter calls,
     * because all of them use injected fields.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMainBinding.inflate(layoutInflater)
        initBaseViews(binding.toolbarInclude.toolbar, binding.rootLayout, binding.navDrawer.getHeaderView(0))

        activityComponent.inject(this)

        setContentView(binding.root)
        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // show no title in the action bar
        supportActionBar?.setTitle("")

        // set current activity to presenter
        mainPresenter.attachView(this)

        // The bottom navigation is built before the drawer, the same order
        // prepareAccessibilityModeUi uses.
        mainNavigation.setupBottomNavigation(binding.bottomNavigation, supportFragmentManager)
        setupDrawer()

        mainPresenter.sendInternetStatus()

        lifecycleScope.launch {
            mainPresenter.sendAppStartStatistic()
        }

        // enqueue worker for automatic deletion when this is enabled
        if (preferencesHelper.settingsAutomaticDeletionEnabled) {
            // With KEEP, an existing unique work under this name is left as it is and the new
            // request is dropped, so running onCreate again does not reset the schedule; nothing
            // here cancels the work when the setting is off.
            WorkManager.getInstance(this).enqueueUniquePeriodicWork(
                "StartAutomaticDeletionWorker",
                ExistingPeriodicWorkPolicy.KEEP,
                StartAutomaticDeletionWorker.createWorkRequest()
            )
        }

        // check login after this "callback"
        if (preferencesHelper.getReshowRegionsScreen()) {
            // reset the initial regions opening to a default
            preferencesHelper.setReshowRegionsScreen(false)
            val intent = Intent(this, RegionsActivity::class.java)
            regionsResultLauncher.launch(intent)
        } else {
            // checkLoginAction is a property declared further down; property initializers run at
            // construction, so it is already set when onCreate calls it.
            checkLoginAction.invoke()
        }

        // check geolocation
        checkLocationAndStart()

        // subscribe to touchExplorationChange
        registerTouchExplorationListener()

        // The drawer is checked first, so with the drawer open and a video in full screen, one
        // back press closes only the drawer. The video branch requires both tags to be present and
        // then closes every view tagged FullScreenVideoWebView.
        SharedHelpers.addOnBackPressedHandler(this) {
            Timber.i("onBackPressed " + this@MainActivity::class.java.simpleName)
            if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
                binding.drawerLayout.closeDrawer(GravityCompat.START)
                return@addOnBackPressedHandler true
            } else if (window.decorView.findViewWithTag<View>("FullScreenVideoWebView") != null &&
                window.decorView.findViewWithTag<View>("FullScreenVideoWebView_CustomView") != null
            ) {
                Timber.i("found view FullScreenVideoWebView")
                val parent = window.decorView.rootView as ViewGroup
                for (view in AppUtils.findViewsByTag(
                    parent, "FullScreenVideoWebView"
                )) {
                    val fullScreenVideoWebView: FullScreenVideoWebView = view as FullScreenVideoWebView
                    fullScreenVideoWebView.closeFullScreen()
                }
                return@addOnBackPressedHandler true
            } else {
                return@addOnBackPressedHandler false
            }
        }
    }

    /**
     * Unregisters the listener added in onCreate and clears the field, then detaches the
     * presenter.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (touchExplorationListener != null) {
            val am = getSystemService(ACCESSIBILITY_SERVICE) as AccessibilityManager
            am.removeTouchExplorationStateChangeListener(touchExplorationListener!!)
            touchExplorationListener = null
        }
        mainPresenter.detachView()
    }

    /**
     * Mirrors onResume: removes the player views, shrinks the margin back to the bottom bar height
     * and stops the navigation event collector.
     */
    override fun onPause() {
        super.onPause()
        setMinifiedPlayerVisible(false)

        navigationEventJob?.cancel()
        navigationEventJob = null
    }

    /**
     * Every resume reruns the accessibility check, in addition to the live listener, and restarts
     * the navigation event subscription if none is running.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            mainPresenter.onViewResumed()
        }

        // The Consumer anchors the minified view to the bottom navigation and enlarges the host
        // margin; the trailing lambda collapses it again.
        setupMinifiedPlayer(
            binding.minifiedPlayerContainer,
            Consumer<AudioSharedMinifiedView> { minifiedView ->
                minifiedView.anchorTo(binding.bottomNavigation)
                setMinifiedPlayerVisible(true)
            }
        ) {
            setMinifiedPlayerVisible(false)
        }

        checkForAccessibilityMode()
        startNavigationEventSubscription()
    }

    /**
     * Sets the nav host's bottom margin, in pixels from getDimension. For example, with a player
     * height of 64px and a bar height of 56px the margin is 120px while the player is visible and
     * 56px otherwise; hiding also removes the player views.
     */
    private fun setMinifiedPlayerVisible(visible: Boolean) {
        if (visible) {
            // reserve space for the player container and the menu
            val value =
                resources.getDimension(R.dimen.audioplayer_bottomoverlay_height) + resources.getDimension(R.dimen.bottombar_height)
            SharedHelpers.setMargins(binding.navHostFragmentActivityMain, null, null, null, value)
        } else {
            binding.minifiedPlayerContainer.removeAllViews()
            val value = resources.getDimension(R.dimen.bottombar_height)
            SharedHelpers.setMargins(binding.navHostFragmentActivityMain, null, null, null, value)
        }
    }

    /** The drawer follows the login: a login (true) shows the logged-in menu, a logout (false) the logged-out one. */
    fun setLoginInProgress(loggedIn: Boolean) = resetDrawerNavigation(loggedIn)

    /**
     * LOCK_MODE_LOCKED_CLOSED keeps the drawer shut and stops it being opened by a swipe;
     * unlocking restores normal behaviour.
     */
    fun setDrawerLocked(locked: Boolean) {
        if (locked) {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    /**
     * Loads the menu for the navigationDrawer and displayes the user info if available.
     * Further links into the drawer will be added
     */
    fun resetDrawerNavigation(logginIn: Boolean) {
        // Runs in two phases. The synchronous part clears and reinflates the menu and sets
        // visibility from the client settings. The coroutine later sets the subscription and
        // voucher items and the header user text, so the subscriptions item stays hidden until the
        // features are loaded.
        Timber.d("MainActivity -> resetDrawerNavigation -> loggedIn: $logginIn")
        binding.navDrawer.menu.clear()

        if (logginIn) {
            binding.navDrawer.inflateMenu(R.menu.navigation_maindrawer_loggedin)
        } else {
            binding.navDrawer.inflateMenu(R.menu.navigation_maindrawer_loggedout)
        }

        // Login and logout both follow loginAvailable; for example, a logged-in user with
        // loginAvailable false sees no logout item.
        binding.navDrawer.menu.findItem(R.id.nav_login)?.isVisible = clientSettingsHelper.getSettings().loginAvailable
        binding.navDrawer.menu.findItem(R.id.nav_logout)?.isVisible = clientSettingsHelper.getSettings().loginAvailable

        val userIdLV: TextView = (binding.navDrawer.getHeaderView(0).findViewById(R.id.textView_info))
        // The header text is hidden on every reset and shown again only when the presenter returns
        // non-null user info.
        userIdLV.visibility = View.GONE

        if (logginIn) {
            // Adjusted only when logged in; findItem is null-safe here, so a menu without this
            // item is left alone.
            binding.navDrawer.menu.findItem(R.id.nav_abouser_website)?.isVisible = assetsHelper.getUrlAbouserWebsite().isNotEmpty()
        }

        binding.navDrawer.menu.findItem(R.id.nav_regions)?.isVisible = clientSettingsHelper.getSettings().regionsAvailable
        binding.navDrawer.menu.findItem(R.id.nav_feedback)?.isVisible = clientSettingsHelper.getSettings().feedbackEmail.isNotEmpty()
        binding.navDrawer.menu.findItem(R.id.nav_archive)?.isVisible = clientSettingsHelper.getSettings().menuArchiveCategoryKey.isNotEmpty()
        binding.navDrawer.menu.findItem(R.id.nav_showsubscriptions)?.isVisible = false


        // set the initial settings of drawer
        lifecycleScope.launch {

            // check if features for native Auth are present
            val features: ApplicationFeatures? = dataManager.localDataRepository.getApplicationFeatures()
            val nativeAuthReady = features?.isNativeIAPEnabled ?: false
            binding.navDrawer.menu.findItem(R.id.nav_showsubscriptions).isVisible =
                nativeAuthReady && clientSettingsHelper.getSettings().menuShowsSubscriptions

            val voucherReady = features?.isVoucherEnabled ?: false
            binding.navDrawer.menu.findItem(R.id.nav_abocode).isVisible = voucherReady


            // A null result leaves the header text hidden, as set above.
            val userName: SpannedString? = mainPresenter.buildUserInfoText(logginIn)
            userName?.let {
                userIdLV.text = (userName)
                userIdLV.visibility = View.VISIBLE
            }
        }

        // set imprint menu visibility
        binding.navDrawer.menu.findItem(R.id.nav_imprint)?.isVisible =
            clientSettingsHelper.getSettings().imprintUrl.isNotEmpty() || clientSettingsHelper.getSettings().offlineImprintUrl.isNotEmpty()

        // dynamically set our navigation entries, hide them if there is no title
        mainPresenter.websiteTitleAlt?.let { binding.navDrawer.menu.findItem(R.id.nav_website).title = it } ?: run {
            binding.navDrawer.menu.findItem(R.id.nav_website)?.isVisible = false
        }
        mainPresenter.websiteTitle?.let { binding.navDrawer.menu.findItem(R.id.nav_website2).title = it } ?: run {
            binding.navDrawer.menu.findItem(R.id.nav_website2)?.isVisible = false
        }

        // The menu is cleared at the start of this method, so the DEVELOPMENT submenu is never
        // added twice.
        if (APAWlApp.isDebug() || preferencesHelper.developerMode) {
            addDevelopmentMenu()
        }
    }

    /**
     * The submenu and its items share group 9990, and their order values increase, so the entries
     * appear in the sequence written here; taps reach the dev branches in onDrawerClosed.
     */
    private fun addDevelopmentMenu() {
        val devMenu = binding.navDrawer.menu.addSubMenu(9990, 9990, 9990, "DEVELOPMENT")
        devMenu.add(9990, R.id.dev_menu_deviceinfos, 9991, "Show Device-Infos")
        devMenu.add(9990, R.id.dev_menu_oauthdebug, 9992, "OAuth2 Debug")
        devMenu.add(9990, R.id.dev_menu_client_settings, 9993, "Client Settings Test")
        devMenu.add(9990, R.id.dev_menu_notification, 9994, "Notification Test")
    }

    /**
     * First requests a ReviewInfo asynchronously, and only on success launches the review flow;
     * the completion listener logs without checking the flow's outcome.
     */
    override fun showRatingDialog() {
        Timber.d("showRatingDialog()")

        val manager = ReviewManagerFactory.create(this)
        val task: Task<ReviewInfo> = manager.requestReviewFlow()
        task.addOnCompleteListener { taskReview ->
            if (taskReview.isSuccessful) {
                // We got the ReviewInfo object
                val reviewInfo: ReviewInfo = taskReview.result
                val flow = manager.launchReviewFlow(this, reviewInfo)
                flow.addOnCompleteListener {
                    Timber.d("showRatingDialog() - App Review successful shown")
                }
            } else {
                Timber.e(taskReview.exception, "showRatingDialog() - App review dialog failed with error code. Error code 0 = NO_ERROR = 0, -1 = PLAY_STORE_NOT_FOUND, -2 = INVALID_REQUEST")
            }
        }
    }

    /**
     * The positive button opens updateUrl when it is non-empty. Otherwise it appends the package
     * name to the store URI string resource, so a null or empty updateUrl for package p opens that
     * resource's text followed by p.
     */
    override fun showClientUpdateDialog(info: ClientUpdateInfo) {
        AlertDialog.Builder(this).apply {
            setTitle(R.string.update_version_info_dialog_header)
            setMessage(info.infoText)
            setPositiveButton(R.string.update_version_info_dialog_text) { _, _ ->
                val uri = if (info.updateUrl.isNullOrEmpty()) {
                    "${context.getString(R.string.update_version_info_app_store_uri)}${context.packageName}"
                } else {
                    info.updateUrl
                }
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(uri)))
            }
            setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
        }.show()
    }

    /**
     * These launchers only log their result; being field initializers, they are registered at
     * construction, before the activity starts, as registerForActivityResult requires.
     */
    private val voucherResultLauncher: ActivityResultLauncher<Intent> = createEmptyResultLauncher()
    private val loginResultLauncher: ActivityResultLauncher<Intent> = createEmptyResultLauncher()
    private var authViewResultLauncher: ActivityResultLauncher<Intent> =
        createEmptyResultLauncher()

    /**
     * Runs the login check whatever result code the regions screen returns.
     */
    private val regionsResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { activityResultForInitialRegionOpening: ActivityResult ->
            Timber.i("onActivityResult (activityResultForInitialRegionOpening) in MainActivity: ${activityResultForInitialRegionOpening.resultCode}, ${activityResultForInitialRegionOpening.data}")
            // execute the checkLoginAction()
            checkLoginAction.invoke()
        }

    /**
     * The first-start flag is set before the login conditions are checked, so the automatic prompt
     * is offered at most once, even if login was unavailable or the user was already logged in at
     * that moment.
     */
    private val checkLoginAction: () -> Unit = {
        if (!preferencesHelper.getHasLoginBeenShownFirstAppStart()) {
            preferencesHelper.setHasLoginBeenShownFirstAppStart(true)
            if (clientSettingsHelper.getSettings().loginAvailable
                && !loginHelper.isLoggedIn()
            ) {
                authViewManager.openNativeAuthFlow(this, loginResultLauncher)
            }
        }
    }

    private fun createEmptyResultLauncher(): ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Timber.d("onActivityResult (empty, nothing implemented) in " + this::class.java.simpleName)
        }

    /**
     * Collects on a Main-dispatcher scope of its own, so only the job cancel in onPause stops it.
     * Null events are filtered out, and the bus is cleared right after each event arrives, before
     * it is dispatched.
     */
    private fun startNavigationEventSubscription() {
        if (navigationEventJob == null) {
            Timber.v("NavigationEvent -> startSubscription in " + MainActivity::class.java.simpleName)
            navigationEventJob = CoroutineScope(Dispatchers.Main).launch {
                NavigationEventBus.navigationEvents.filterNotNull().collect { navigationEvent: NavigationEvent ->
                    NavigationEventBus.clear()

                    Timber.v("NavigationEvent -> collect: $navigationEvent in ${this@MainActivity::class.java.simpleName}")

                    when (navigationEvent) {
                        is NavigationEvent.GoToMyIssues -> {
                            Timber.v("NavigationEvent -> collect: GoToMyIssues in ${this@MainActivity::class.java.simpleName}")
                            changeToMyIssues()
                        }
                        is NavigationEvent.GoToLiveContent -> {
                            Timber.v("NavigationEvent -> collect: GoToLiveContent in ${this@MainActivity::class.java.simpleName}")
                            changeToLiveContentWithParameters(navigationEvent.channelId, navigationEvent.anchor)
                        }
                        is NavigationEvent.GoToNewsTicker -> {
                            Timber.v("NavigationEvent -> collect: GoToNewsTicker in ${this@MainActivity::class.java.simpleName}")
                            changeToNewsTickerWithParameters(navigationEvent.channelId, navigationEvent.newsItemId)
                        }
                        is NavigationEvent.OpenAuthViewFromUrlAction -> {
                            Timber.v("NavigationEvent -> collect: OpenAuthView in ${this@MainActivity::class.java.simpleName}")
                            authViewManager.openFromUri(this@MainActivity, authViewResultLauncher, navigationEvent.uri)
                        }
                    }
                }
            }
        }
    }

    /**
     * Every changeTo method returns early while the activity is finishing, then navigates with
     * options from buildNavOptions.
     */
    fun changeToDashboard() {
        if (isFinishing) {
            return
        }

        Timber.d("Nav -> changeToDashboard")
        val controller = findNavController(R.id.nav_host_fragment_activity_main)
        controller.navigate(TopLevelDestination.Dashboard, controller.buildNavOptions())
    }

    fun changeToMyIssues() {
        if (isFinishing) {
            return
        }

        Timber.d("Nav -> changeToMyIssues")
        val controller = findNavController(R.id.nav_host_fragment_activity_main)
        controller.navigate(TopLevelDestination.Personal, controller.buildNavOptions())
    }

    /**
     * Called from the navigation event subscription with the event's channelId and anchor.
     */
    fun changeToLiveContentWithParameters(channelId: String?, anchor: String?) {
        if (isFinishing) {
            return
        }

        Timber.d("Nav -> changeToLiveContentWithParameters -> channelId: $channelId, anchor: $anchor")
        val controller = findNavController(R.id.nav_host_fragment_activity_main)
        // The target reads its arguments from the entry below it, the start tab's, which the
        // navigation keeps (it pops only down to it). A null anchor is stored as null.
        controller.getBackStackEntry(controller.graph.startDestinationId).savedStateHandle["channelId"] = channelId
        controller.getBackStackEntry(controller.graph.startDestinationId).savedStateHandle["anchor"] = anchor
        controller.navigate(TopLevelDestination.LiveContent, controller.buildNavOptions())
    }

    /**
     * Called from the navigation event subscription with the event's channelId and newsItemId.
     */
    fun changeToNewsTickerWithParameters(channelId: String?, newsTickerItemId: String?) {
        if (isFinishing) {
            return
        }

        Timber.d("Nav -> changeToNewsTickerWithParameters -> channelId: $channelId, newsTickerItemId: $newsTickerItemId")
        val controller = findNavController(R.id.nav_host_fragment_activity_main)
        // The same holds here: channelId and the nullable item id are set on the start tab's entry.
        controller.getBackStackEntry(controller.graph.startDestinationId).savedStateHandle["channelId"] = channelId
        controller.getBackStackEntry(controller.graph.startDestinationId).savedStateHandle["newsTickerItemId"] = newsTickerItemId
        controller.navigate(TopLevelDestination.NewsTicker, controller.buildNavOptions())
    }
}

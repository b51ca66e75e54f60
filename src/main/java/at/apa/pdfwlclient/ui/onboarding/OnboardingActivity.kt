/*
 * Runs the first-run onboarding as a ViewPager2 whose pages are chosen at runtime and kept as
 * fragment class names in a SparseArray keyed by page index. initOnBoardingStructure fills that
 * array from client settings, login state and the stored privacy and region choices. The inner
 * adapter, the page-change callback, trackScreen and the button handlers all switch on those same
 * names, so a new page needs a case in each. The pager's own touch input is off: a gesture overlay
 * feeds events into a fake drag, which the SwipeDirection state can limit to one direction or
 * block. Finishing marks the initial start as done and may launch MainActivity, and the page list
 * and current index survive recreation through the saved state.
 */
package at.apa.pdfwlclient.ui.onboarding

import android.gesture.GestureOverlayView
import android.os.Bundle
import android.util.SparseArray
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.onboarding.abocode.OnboardingAboCodeFragment
import at.apa.pdfwlclient.ui.onboarding.login.OnboardingLoginFragment
import at.apa.pdfwlclient.ui.onboarding.privacy.OnboardingPrivacyFragment
import at.apa.pdfwlclient.ui.onboarding.regions.OnboardingRegionsFragment
import at.apa.pdfwlclient.ui.onboarding.version.OnboardingVersionFragment
import at.apa.pdfwlclient.ui.onboarding.welcome.OnboardingWelcomeFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.firebase.analytics.FirebaseAnalytics
import app.ui.binding.ActivityOnboardingBinding
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import app.prefs.ClientSettingsStore
import app.prefs.AppPreferences
import kotlinx.coroutines.launch
import app.data.DataManager
import app.stats.StatsWrapperDefault
import at.apa.external.statistic.shared.StatsEvent
import app.stats.StatsManager
import timber.log.Timber
import app.ui.AppUtils
import app.ui.CrashlyticsController
import app.ui.ViewUtil
import java.util.Date
import java.util.ArrayList
import javax.inject.Inject
import kotlin.math.abs

class OnboardingActivity : BaseActivity() {

    /**
     * Injected by activityComponent.inject in onCreate, so none of these fields may be read before
     * that call.
     */
    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var mLoginHelper: LoginHelper

    @Inject
    lateinit var mPreferencesHelper: AppPreferences

    @Inject
    lateinit var mViewUtil: ViewUtil

    @Inject
    lateinit var clientSettingsHelper: ClientSettingsStore

    @Inject
    lateinit var firebaseUtil: CrashlyticsController

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var mAssetsHelper: AssetSettings

    private lateinit var binding: ActivityOnboardingBinding

    /**
     * Index of the shown page, changed only in onPageSelected and on restore; the button and
     * back-key handlers use it to look up the current page name in positions.
     */
    private var currentPosition = 0
    /**
     * Created in onCreate; lookups go through ?. so a missing adapter yields a null fragment.
     */
    private var adapter: OnboardingPagerAdapter? = null

    /**
     * Read by dispatchGesture; every page change resets it to ALL, and the privacy or region page
     * may then narrow it to LEFT.
     */
    private var swipeDirection = SwipeDirection.ALL
    /**
     * X of the last point a drag was applied from; -1 until the first ACTION_DOWN sets it.
     */
    private var touchStartX = -1f
    /**
     * Taken from the launch intent; when true, finishing opens MainActivity and the login and
     * voucher pages act on Next.
     */
    private var startMainAfterOnboarding = false
    private var deepLink: String? = null

    /** List of ImageView for the onboarding view pager. */
    private var dotViews: MutableList<ImageView> = ArrayList()

    /** List of positions in the onboarding view pager. */
    private var positions: SparseArray<String> = SparseArray()

    /**
     * Runs on every page change, including the ones set in code by the buttons and the back key.
     */
    private val pageChangeListener = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

            Timber.d("Onboarding -> OnPageChangeCallback onPageSelected: $position")
            // currentPosition still points at the page being left here, so a privacy page loses
            // its open settings panel before the index moves on.
            val onPrivacyFragment = positions[currentPosition] == "OnboardingPrivacyFragment"
            if (onPrivacyFragment) {
                (adapter?.getFragmentAt(currentPosition) as? OnboardingPrivacyFragment)?.showSettingsPanel(
                    false
                )
            }

            // The index is updated first so tracking, the dot highlight and the swipe reset all
            // refer to the new page; the reset comes before the cases below, which may narrow it
            // again.
            currentPosition = position
            trackScreen(positions[currentPosition])
            selectDot(currentPosition)
            resetSwipeDirectionToAll()
            // Unknown names throw, so every name put into positions needs a case here.
            when (positions[currentPosition]) {
                "OnboardingLoginFragment" -> {
                    binding.laterButton.setText(R.string.onboarding_login_button_later)
                    // Outside the registration flow only the Later text changes and Next keeps its
                    // previous label.
                    if (isInRegistrationFlow()) {
                        binding.nextButton.setText(R.string.onboarding_login_button)
                        binding.laterButton.visibility = View.VISIBLE
                    }
                }
                "OnboardingPrivacyFragment" -> {
                    binding.nextButton.setText(R.string.onboarding_privacy_acceptall_button)
                    binding.nextButton.visibility = View.VISIBLE
                    (adapter?.getFragmentAt(currentPosition) as? OnboardingPrivacyFragment)?.showSettingsPanel(
                        false
                    )
                    binding.laterButton.visibility = View.VISIBLE
                    /** Setting to LEFT swipe, block the gesture to swipe to the next page, if the user
                    did not click on accept all button before **/
                    if (!mPreferencesHelper.privacyDialogShown) {
                        swipeDirection = SwipeDirection.LEFT
                    }
                }
                "OnboardingRegionsFragment" -> {
                    val regionsFragment = adapter?.getFragmentAt(currentPosition)
                    if (regionsFragment is OnboardingRegionsFragment) {
                        // Runs each time this page is selected, also when coming back to it from a
                        // later page.
                        regionsFragment.sendSelectedRegionToBackend()
                        // With no region chosen, forward swiping stays blocked; the Next button
                        // enforces the same rule with a message.
                        if (!regionsFragment.hasSelectedRegion()) {
                            swipeDirection = SwipeDirection.LEFT
                        }
                    }
                    showNextButton()
                }
                "OnboardingAboCodeFragment" -> {
                    binding.laterButton.setText(R.string.onboarding_login_button_later)
                    if (isInRegistrationFlow()) {
                        binding.nextButton.setText(R.string.onboarding_abocode_redeem)
                        binding.laterButton.visibility = View.VISIBLE
                    }
                }
                "OnboardingWelcomeFragment" -> {
                    showNextButton()
                }
                "OnboardingVersionFragment" -> {
                    val versionFragment = adapter?.getFragmentAt(currentPosition)
                    if (versionFragment is OnboardingVersionFragment) {
                        // Called on every selection of the version page, not only the first.
                        versionFragment.nudgeVersion()
                    }
                    showNextButton()
                }
                else -> throw IllegalStateException("Invalid parameter value for " + positions[currentPosition])
            }
        }
    }

    /**
     * Logs the screen view event for the given fragment.
     *
     * @param tag fragment tag
     */
    private fun trackScreen(tag: String) {
        // Privacy and version pages map to null and send no event; any other unknown name throws.
        val event = when (tag) {
            "OnboardingLoginFragment" -> StatsEvent.AuthenticationView
            "OnboardingPrivacyFragment" -> null
            "OnboardingRegionsFragment" -> StatsEvent.RegionSelect
            "OnboardingAboCodeFragment" -> StatsEvent.AboCodeScreen
            "OnboardingWelcomeFragment" -> StatsEvent.StartScreen
            "OnboardingVersionFragment" -> null
            else -> throw IllegalStateException("Onboarding -> Invalid parameter value for $tag")
        }

        Timber.d("Onboarding -> sendStatisticEvents -> logScreenEvent $event")
        event?.let { statsManager.trackEvent(StatsWrapperDefault(it)) }
    }

    /**
     * Select dot pager.
     *
     * @param position position
     */
    private fun selectDot(position: Int) {
        // Redraws every dot, so exactly one shows the selected drawable when position is inside
        // dotViews and none when it is outside.
        dotViews.forEachIndexed { index, view ->
            if (index == position) {
                view.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.onboarding_selected_item_dot
                    )
                )
            } else {
                view.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.onboarding_non_selected_item_dot
                    )
                )
            }
        }
    }

    /** Gets the status if any of the statistics to init is enabled
     *
     * @return statistics enabled
     */
    private fun isAnyStatisticEnabled(): Boolean {
        // True if at least one tool is both active and shown in the privacy settings; Crashlytics
        // counts on its show flag alone. Example: Mapp active but not shown and every other flag
        // false gives false, so no privacy page is added.
        var anyEnabled = false

        if (mAssetsHelper.isPrivacyActiveFirebase && mAssetsHelper.isPrivacyShowFirebase) {
            anyEnabled = true
        }
        if (mAssetsHelper.isPrivacyActiveMapp && mAssetsHelper.isPrivacyShowMapp) {
            anyEnabled = true
        }
        if (mAssetsHelper.isPrivacyActiveCxense && mAssetsHelper.isPrivacyShowCxense) {
            anyEnabled = true
        }
        if (mAssetsHelper.isPrivacyActivePiano && mAssetsHelper.isPrivacyShowPiano) {
            anyEnabled = true
        }
        if (mAssetsHelper.isPrivacyActiveOewa && mAssetsHelper.isPrivacyShowOewa) {
            anyEnabled = true
        }
        if (mAssetsHelper.isPrivacyActiveMpsAnalytics && mAssetsHelper.isPrivacyShowMpsAnalytics) {
            anyEnabled = true
        }
        if (mAssetsHelper.isPrivacyShowCrashlytics) {
            anyEnabled = true
        }

        return anyEnabled
    }

    /**
     * For pages with no second action: Next gets its plain label and Later becomes invisible,
     * still taking its layout space.
     */
    private fun showNextButton() {
        binding.nextButton.setText(R.string.onboarding_button_next)
        binding.laterButton.visibility = View.INVISIBLE
    }

    /**
     * Returns false when the event is ignored; the overlay callbacks discard the result. With NONE
     * nothing happens, not even starting a fake drag on ACTION_DOWN.
     */
    private fun dispatchGesture(event: MotionEvent?): Boolean {
        if (swipeDirection == SwipeDirection.NONE) {
            return false
        }
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchStartX = event.x
                // Starts a fake drag on touch-down unless one is running; all movement then goes
                // through fakeDragBy until up or cancel ends it.
                if (!binding.viewPager.isFakeDragging) {
                    binding.viewPager.beginFakeDrag()
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val x = event.x
                val diff = x - touchStartX
                // Moves shorter than the paging slop are dropped without moving touchStartX, so
                // small moves add up: with a slop of 16 px and a start at 100, x=110 is ignored
                // while x=120 drags by 20 and sets the start to 120.
                val threshold = ViewConfiguration.get(this).scaledPagingTouchSlop
                if (abs(diff) < threshold) return false
                // A negative diff (finger moving left) heads to the next page, which LEFT forbids;
                // a positive diff heads back, which RIGHT forbids.
                val swipeIsInvalid = diff < 0 && swipeDirection == SwipeDirection.LEFT
                        || diff > 0 && swipeDirection == SwipeDirection.RIGHT
                // Invalid swipe is blocked, skip drag other events will cancel ongoing fake drag
                if(!swipeIsInvalid) {
                    // Drags only by the distance since the last applied point, then moves that
                    // point, so no distance is applied twice.
                    binding.viewPager.fakeDragBy(x - touchStartX)
                    touchStartX = x
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                // Ends the fake drag so the pager settles on a page; this also closes a drag whose
                // moves were all refused.
                binding.viewPager.endFakeDrag()
            }
            else -> {}
        }
        return true
    }

    @Suppress("ClickableViewAccessibility")
    private fun setupGestureOverlay() {
        // With the pager's own input off, swipes reach it only through dispatchGesture and its
        // direction rules.
        binding.viewPager.isUserInputEnabled = false
        // All four callbacks forward the raw event; dispatchGesture decides by the event's action.
        binding.gestureOverlay.addOnGestureListener(object :
            GestureOverlayView.OnGestureListener {
            override fun onGesture(overlay: GestureOverlayView, event: MotionEvent) {
                dispatchGesture(event)
            }

            override fun onGestureCancelled(overlay: GestureOverlayView, event: MotionEvent) {
                dispatchGesture(event)
            }

            override fun onGestureEnded(overlay: GestureOverlayView, event: MotionEvent) {
                dispatchGesture(event)
            }

            override fun onGestureStarted(overlay: GestureOverlayView, event: MotionEvent) {
                dispatchGesture(event)
            }

        })
    }

    /** Creates the structure of the onboarding screen depending on existing features e.g.
     * region, login etc. */
    private suspend fun initOnBoardingStructure() {
        // Clear all values first
        positions.clear()
        // Page order is insertion order: Welcome and Version always take 0 and 1, and optional
        // pages follow without gaps, which save and restore rely on.
        var index = 0
        // Always add Welcome and Version info
        positions.put(index++, "OnboardingWelcomeFragment")
        positions.put(index++, "OnboardingVersionFragment")
        // With no statistics tool to ask about, consent is stored at once and no page is shown;
        // otherwise the privacy page appears only until it has been completed once.
        if (!isAnyStatisticEnabled()) {
            // We can set privacy to true if no statistics are configured
            onPrivacyFragmentShown()

        } else if (!mPreferencesHelper.privacyDialogShown) {
            positions.put(index++, "OnboardingPrivacyFragment")
        }

        // Check if regions are available and the corresponding region not already selected
        if (clientSettingsHelper.getSettings().regionsAvailable && (dataManager.localDataRepository
                .getSelectedRegion() == null || mPreferencesHelper.getReshowRegionsScreen())
        ) {
            // Added when regions exist and either none is stored yet or a reshow was requested.
            positions.put(index++, "OnboardingRegionsFragment")
        }

        // Login page only if login is offered, the user is logged out and app auth is not on (a
        // missing abo setting counts as off). Otherwise a voucher page may follow, but only when
        // login is not offered at all.
        if (clientSettingsHelper.getSettings().loginAvailable &&
            !mLoginHelper.isLoggedIn() &&
            dataManager.localDataRepository.getAboSettings()?.isAppAuthEnabled != true
        ) {
            positions.put(index++, "OnboardingLoginFragment")
        } else if (!clientSettingsHelper.getSettings().loginAvailable &&
            dataManager.localDataRepository.getApplicationFeatures()?.isVoucherEnabled == true
        ) {
            // Last optional page, so index is not advanced. Example: statistics on and unseen,
            // regions with none selected, login offered and logged out gives Welcome 0, Version 1,
            // Privacy 2, Regions 3, Login 4.
            positions.put(index, "OnboardingAboCodeFragment")
        }
    }

    /**
     * Adds one dot per page, 8 dp square with 4 dp side margins, and highlights the first; it must
     * run after positions is filled and reads dot 0, so it needs at least one page.
     */
    private fun createDots() {
        //dot mode
        val dotCount = positions.size()
        for (i in 0 until dotCount) {
            val view = ImageView(this)
            view.setImageDrawable(
                ContextCompat.getDrawable(
                    this,
                    R.drawable.onboarding_non_selected_item_dot
                )
            )
            val length = mViewUtil.dpToPx(8f)
            val layoutParams = LinearLayout.LayoutParams(length, length)

            val tenDp = mViewUtil.dpToPx(4f)
            layoutParams.setMargins(tenDp, 0, tenDp, 0)

            binding.dotsContainer.addView(view, layoutParams)
            dotViews.add(view)
        }
        dotViews[0].setImageDrawable(
            ContextCompat.getDrawable(
                this,
                R.drawable.onboarding_selected_item_dot
            )
        )
    }

    /**
     * Next Button clicked to navigate to the next onboarding screen, login or redeem on the last screen
     * and accept all handling for privacy.
     *
     * @param view the clicked next button
     */
    private fun onNextClicked(view: View) {
        // May be null if the adapter has not created the page; the privacy, login, voucher and
        // non-last region branches then do nothing, while a last region page finishes.
        val fragment = adapter?.getFragmentAt(currentPosition)
        // On the last page Next completes the flow instead of paging; login and voucher act only
        // in the registration flow and otherwise fall through to finishing.
        if (currentPosition == positions.size() - 1) {
            /** Last screen, do the login  */
            if (positions[currentPosition] == "OnboardingLoginFragment" && isInRegistrationFlow()) {
                mViewUtil.hideKeyboard(this)
                (fragment as? OnboardingLoginFragment)?.login()
            } else if (positions[currentPosition] == "OnboardingAboCodeFragment" && isInRegistrationFlow()) {
                mViewUtil.hideKeyboard(this)
                (fragment as? OnboardingAboCodeFragment)?.redeemAboCode()
            } else if (positions[currentPosition] == "OnboardingPrivacyFragment") {
                Timber.d("Onboarding PrivacyFragment -> Accept all Button click")
                if (fragment is OnboardingPrivacyFragment) {
                    // onPrivacyFragmentShown reads the stored consent flags, so it runs after the
                    // fragment's refreshState.
                    fragment.refreshState()
                    onPrivacyFragmentShown()
                    finishOnboarding()
                }
            } else if (positions[currentPosition] == "OnboardingRegionsFragment") {
                if (fragment is OnboardingRegionsFragment && !fragment.hasSelectedRegion()) {
                    showMessage(R.string.region_selection_needed)
                } else {
                    finishOnboarding()
                }
            } else {
                finishOnboarding()
            }
        } else {
            if (positions[currentPosition] == "OnboardingPrivacyFragment") {
                Timber.d("Onboarding PrivacyFragment -> Accept all Button click")
                if (fragment is OnboardingPrivacyFragment) {
                    fragment.refreshState()
                    onPrivacyFragmentShown()
                    binding.viewPager.currentItem = currentPosition + 1
                }
            } else if (positions[currentPosition] == "OnboardingRegionsFragment") {
                Timber.d("Onboarding RegionsFragment -> check if user selected a region")
                if (fragment is OnboardingRegionsFragment) {
                    if (fragment.hasSelectedRegion()) {
                        // Same region rule as the swipe block set in onPageSelected.
                        binding.viewPager.currentItem = currentPosition + 1
                    } else {
                        showMessage(R.string.region_selection_needed)
                    }
                }
            } else {
                binding.viewPager.currentItem = currentPosition + 1
            }
        }
    }

    /**
     * Later Button clicked: shows or saves the privacy settings panel, otherwise finishes the onboarding.
     *
     * @param view the clicked later button
     */
    private fun onLaterClicked(view: View) {
        // The keyboard is hidden first because this button also leaves the flow from the login or
        // voucher page.
        mViewUtil.hideKeyboard(this)
        // On the privacy page Later works in two taps: the first opens the settings panel, the
        // second (panel open) stores the settings and moves on; on any other page it ends
        // onboarding.
        if (positions[currentPosition] == "OnboardingPrivacyFragment") {
            Timber.d("Onboarding PrivacyFragment -> Later Button click")
            val fragment = adapter?.getFragmentAt(currentPosition)
            if (fragment is OnboardingPrivacyFragment) {
                if (fragment.isSettingsShown) {
                    Timber.d("Onboarding PrivacyFragment -> Later Button click settings visible = true")
                    onPrivacyFragmentShown()
                    /** Last screen, do not go to next screen */
                    if (currentPosition == positions.size() - 1) {
                        finishOnboarding()
                    } else {
                        binding.viewPager.currentItem = currentPosition + 1
                    }
                } else {
                    fragment.showSettingsPanel(true)
                }
            }
        } else {
            finishOnboarding()
        }
    }

    /**
     * This method persists the data which is requested/confirmed on the onboarding screen.
     * This method initializes the firebase and other statistic tools according to the onboarding preferences of a user.
     */
    private fun onPrivacyFragmentShown() {
        Timber.d("Onboarding PrivacyFragment -> onPrivacyFragmentShown")
        // Once set, initOnBoardingStructure leaves out the privacy page and onPageSelected stops
        // blocking forward swipes there.
        mPreferencesHelper.privacyDialogShown = true

        // Apply firebase preferences
        if (mAssetsHelper.isPrivacyActiveFirebase) {
            // Firebase collection is switched directly as well as through statsManager; tools that
            // are not active get no permission update at all.
            FirebaseAnalytics.getInstance(this)
                .setAnalyticsCollectionEnabled(mPreferencesHelper.settingsStatisticsFirebaseLoggingEnabled)
        }
        if (mAssetsHelper.isPrivacyActiveFirebase) {
            statsManager.updatePermission("statistics_firebase_enabled", mPreferencesHelper.settingsStatisticsFirebaseLoggingEnabled)
        }
        if (mAssetsHelper.isPrivacyActiveMapp) {
            statsManager.updatePermission("statistics_mapp_enabled", mPreferencesHelper.settingsStatisticsMappLoggingEnabled)
        }
        if (mAssetsHelper.isPrivacyActiveCxense) {
            statsManager.updatePermission("statistics_cxense_enabled", mPreferencesHelper.settingsStatisticsCxenseLoggingEnabled)
        }
        if (mAssetsHelper.isPrivacyActivePiano) {
            statsManager.updatePermission("statistics_pianoanalytics_enabled", mPreferencesHelper.settingsStatisticsPianoAnalyticsLoggingEnabled)
        }
        if (mAssetsHelper.isPrivacyActiveOewa) {
            statsManager.updatePermission("statistics_oewa_enabled", mPreferencesHelper.settingsStatisticsOewaLoggingEnabled)
        }
        if (mAssetsHelper.isPrivacyActiveMpsAnalytics) {
            statsManager.updatePermission("statistics_mpsanalytics_enabled", mPreferencesHelper.settingsMpsAnalyticsLoggingEnabled)
        }
        // Crashlytics permission is always pushed, unlike the others, and
        // updateCrashlyticsCollection runs after it.
        statsManager.updatePermission("crashlytics_enabled", mPreferencesHelper.settingsCrashlyticsLoggingEnabled)

        firebaseUtil.updateCrashlyticsCollection()

        // An MPS analytics UUID is created only when enabled and none is stored, so an existing id
        // is kept; disabling removes it.
        if (mPreferencesHelper.settingsMpsAnalyticsLoggingEnabled) {
            if (mPreferencesHelper.apaStatisticsUuid == null) {
                Timber.d("Onboarding PrivacyFragment -> onPrivacyFragmentShown: Creating new MPS analytics UUID")
                mPreferencesHelper.apaStatisticsUuid = AppUtils.generateUuid()
            }
        } else {
            mPreferencesHelper.clearStatisticsUuid()
        }

        // The device lookup runs in lifecycleScope, so it is cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            sendFreedaysStatistic(dataManager.localDataRepository.getDevice())
        }

        // User logged in custom statistics
        mStatsUserLoggedIn()
    }

    private fun mStatsUserLoggedIn() {
        // Sent as the string "true" or "false".
        statsManager.setUserProperty2("userLoggedIn", mLoginHelper.isLoggedIn().toString())
    }

    /**
     * Send freedays statistics.
     *
     * @param user user
     */
    private fun sendFreedaysStatistic(user: Device?) {
        // Summarized value for freedays shown
        val freedays: Boolean = user?.freedaysExpiredTime?.after(Date()) == true
        // True only when the device has a freedays expiry later than now; a null device or null
        // time gives false. An expiry tomorrow gives "true", yesterday "false".
        statsManager.setUserProperty2("freedaysActive", freedays.toString())
    }

    /**
     * Update the final button of the OnBoardingActivity as "Next", because if no login is done
     * by the user, the text should say "Next" instead of "log me in".
     */
    @Suppress("MaxLineLength")
    fun updateNextButtonAtLastPage() {
        // Acts only on the last page, where Next ends the flow; elsewhere Next keeps paging.
        if (currentPosition == positions.size() - 1) {
            binding.nextButton.setText(R.string.onboarding_button_next)
            binding.laterButton.visibility = View.INVISIBLE
        }
    }

    /**
     * Update the final button of the OnBoardingActivity as login button and show the later button.
     */
    fun updateLoginButtonAtLastPage() {
        // Counterpart of updateNextButtonAtLastPage, restoring the login label and the Later
        // button on the last page only.
        if (currentPosition == positions.size() - 1) {
            binding.nextButton.setText(R.string.onboarding_login_button)
            binding.laterButton.visibility = View.VISIBLE
        }
    }

    /** The first start's onboarding (main comes after it) is the registration flow: login and voucher pages act. */
    private fun isInRegistrationFlow() = startMainAfterOnboarding

    /**
     * Reset the swipe direction to all so that both directions are possible.
     */
    @Suppress("MaxLineLength")
    fun resetSwipeDirectionToAll() {
        // Also called on every page change, so a direction limit lasts only for the page that set
        // it.
        swipeDirection = SwipeDirection.ALL
    }

    /**
     * Set settings button to settings or to save depending on panel visibility
     *
     * @param isSettingsShown is settings shown
     */
    fun setSettingsButtonText(isSettingsShown: Boolean) {
        // Later doubles as the privacy settings toggle: save label while the panel is open,
        // settings label while closed, matching the two taps in onLaterClicked.
        if (isSettingsShown) {
            binding.laterButton.setText(R.string.onboarding_privacy_save_button)
        } else {
            binding.laterButton.setText(R.string.onboarding_privacy_settings_button)
        }
    }

    /**
     * Set if user is logging in to show/disable UI elements
     *
     * @param isLoginIn is login in progress
     */
    fun setLoggingInState(isLoginIn: Boolean) {
        if (isLoginIn) {
            mViewUtil.hideKeyboard(this)
            // NONE makes dispatchGesture drop every event, so the pager cannot be swiped while a
            // login runs.
            swipeDirection = SwipeDirection.NONE
            binding.apply {
                dotsContainer.visibility = View.INVISIBLE
                nextButton.visibility = View.INVISIBLE
                laterButton.visibility = View.INVISIBLE
            }
        } else {
            // Ending the login shows Later as well, whatever the page, and allows both swipe
            // directions again.
            resetSwipeDirectionToAll()
            binding.apply {
                dotsContainer.visibility = View.VISIBLE
                nextButton.visibility = View.VISIBLE
                laterButton.visibility = View.VISIBLE
            }
        }
    }

    fun finishOnboarding() {
        // Without the intent extra the activity only finishes; the completion flag is set in both
        // cases.
        if (startMainAfterOnboarding) {
            startActivity(MainActivity.createIntent(this))
        }
        mPreferencesHelper.initialAppStartCompleted = true
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOnboardingBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)

        /** Whether MainActivity shall be started after the onboarding has been finished. */
        startMainAfterOnboarding =
            intent.getBooleanExtra("BUNDLE_STARTMAINACTIVITY_AFTERONBOARDING", false)
        deepLink = intent.getStringExtra("BUNDLE_DEEPLINK")

        // Create the structure only on first creation, a restore rebuilds it from the saved state
        if (null == savedInstanceState) {
            // Building the structure is a suspend call, so it runs in lifecycleScope, and the dots
            // are created only after positions is filled.
            lifecycleScope.launch {
                // Create the onboarding structure and its dots
                initOnBoardingStructure()
                createDots()
            }
        }

        adapter = OnboardingPagerAdapter(this)
        // Keeps one page on each side of the current one created.
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.adapter = adapter

        // Removed again in onDestroy.
        binding.viewPager.registerOnPageChangeCallback(pageChangeListener)

        /** Set Next button listener to change page action or call login request  */
        binding.nextButton.setOnClickListener { view ->
            onNextClicked(view)
        }

        /** Set later button listener for the privacy settings or to finish the onboarding  */
        binding.laterButton.setOnClickListener { view ->
            onLaterClicked(view)
        }

        // Swipes reach the pager only through this overlay.
        setupGestureOverlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        binding.viewPager.unregisterOnPageChangeCallback(pageChangeListener)
    }

    /**
     * Goes back one page on the back key, except on the first page.
     *
     * @param keyCode keyCode
     * @param event event
     * @return whether the event was handled
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return if (currentPosition == 0) {
                // call super on the first page
                super.onKeyDown(keyCode, event)
            } else {
                // Setting currentItem fires onPageSelected, which updates currentPosition, the
                // dots and the buttons.
                binding.viewPager.currentItem = currentPosition - 1
                true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    @Suppress("MaxLineLength")
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Timber.d("Onboarding -> onRestoreInstanceState")

        // Make sure all positions are known
        positions.clear()
        // List order gives the page index, matching the gap-free keys written in
        // onSaveInstanceState; a missing list leaves positions empty.
        savedInstanceState.getStringArrayList("onboardingPositions")?.forEachIndexed { index, value ->
            Timber.d("Onboarding -> onRestoreInstanceState: add to list: $index, $value")
            positions.put(index, value)
        }
        // Re-create all dots for this positions list
        createDots()

        // Read after positions is rebuilt so the jump below lands on a known page, without
        // animation.
        currentPosition = savedInstanceState.getInt("currentPosition")
        Timber.d("Onboarding -> onRestoreInstanceState currentPosition=$currentPosition")

        binding.viewPager.setCurrentItem(currentPosition, false)
    }

    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        Timber.d("Onboarding -> onSaveInstanceState")
        // Save list of the positions in the onboarding view pager into the saved instance
        val aryList: ArrayList<String> = ArrayList()
        // SparseArray iterates by ascending key and the keys are 0..n-1, so list index i is page
        // i.
        for (i in 0 until positions.size()) {
            positions.keyAt(i)
            aryList.add(positions.valueAt(i))
        }
        savedInstanceState.putStringArrayList("onboardingPositions", aryList)
        savedInstanceState.putInt("currentPosition", currentPosition)
    }

    /**
     * Pager adapter creating the onboarding fragments from the positions list.
     *
     * @param fa fa
     */
    private inner class OnboardingPagerAdapter(fa: FragmentActivity) : FragmentStateAdapter(fa) {

        /**
         * Follows positions, so it is zero until initOnBoardingStructure or a restore fills the
         * array.
         */
        override fun getItemCount(): Int {
            return positions.size()
        }

        override fun createFragment(position: Int): BaseFragment {
            // Always builds a new fragment from the page name; the names must match those used in
            // initOnBoardingStructure and onPageSelected.
            val fragment = when (positions[position]) {
                "OnboardingLoginFragment" -> OnboardingLoginFragment.newInstance()
                "OnboardingPrivacyFragment" -> OnboardingPrivacyFragment.create()
                "OnboardingRegionsFragment" -> OnboardingRegionsFragment.create()
                "OnboardingAboCodeFragment" -> OnboardingAboCodeFragment.newInstance()
                "OnboardingWelcomeFragment" -> OnboardingWelcomeFragment.newInstance()
                "OnboardingVersionFragment" -> OnboardingVersionFragment.newInstance()
                else -> throw IllegalStateException("Invalid parameter value for " + positions[currentPosition])
            }
            Timber.d("Onboarding createFragment -> $fragment")
            return fragment
        }

        /** Tries multiple ways to find out the fragment at a given position. */
        fun getFragmentAt(index: Int): Fragment? {
            // Tries the "f" plus item id tag that FragmentStateAdapter gives its fragments, then a
            // plain index tag, then container ids; returns null if the page has not been created
            // yet.
            return supportFragmentManager.findFragmentByTag("f" + getItemId(index))
                ?: supportFragmentManager.findFragmentByTag("f$index")
                ?: supportFragmentManager.findFragmentById(getItemId(index).toInt())
                ?: supportFragmentManager.findFragmentById(index)
        }
    }

    /**
     * Swipe directions for handling swipe states of the onboarding fragments
     *
     */
    enum class SwipeDirection {
        /**
         * ALL allows both directions, LEFT refuses forward swipes (finger moving left), RIGHT
         * refuses backward ones, and NONE makes dispatchGesture drop every event.
         */
        ALL, LEFT, RIGHT, NONE
    }
}

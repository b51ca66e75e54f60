/*
 * Base behaviour for the main-screen fragments: opening issues from user clicks, push
 * notifications and deeplinks, showing a maintenance sheet, a sub-issue dialog, snackbars and an
 * offline sheet. onViewCreated attaches the presenter, and every onResume shows the maintenance
 * sheet and starts two collectors that feed pushes into onPush and deeplinks into onDeepLink;
 * onPause cancels both collectors again. The push and deeplink handlers record a stats event,
 * cancel the matching notification where relevant, and then call openIssueById or
 * openIssueWithParameters, or switch the host MainActivity to another screen. When
 * issueOpenManager reports a failed subscription check, the auth view for that issue is opened at
 * once, or it is stored in savedOutviewCall while an OAuth2 logout is still running and is started
 * later by resumePendingAction.
 */
package at.apa.pdfwlclient.ui.main

import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Deeplink
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanType
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubmutationsDialog
import at.apa.pdfwlclient.whitelabel.R
import app.data.DataManager
import app.data.NativeAuthLauncher
import app.drawer.IssueDetailPresenter
import app.drawer.IssueDetailView
import app.events.DeeplinkEventHolder
import app.events.GeneralEvent
import app.events.PushEventBus
import app.issueopen.IssueOpenDispatcher
import app.issueopen.AboErrorWrapper
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.notification.NotificationUtil
import java.net.UnknownHostException
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.AppPreferences
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import app.stats.PageStatsWrapper
import app.stats.PushStatsWrapper
import app.stats.ShelfStatsWrapper
import app.stats.VoucherStatsWrapper
import app.ui.DateUtil
import app.ui.DebugLog
import app.ui.Toaster
import app.ui.UrlHelper

/**
 * Subclasses provide screenName and screenTitle. Implementing IssueDetailView lets the injected
 * presenter call back into showMessage, showSubIssues and showIssueBottomSheet.
 */
abstract class MainBaseFragment : BaseFragment(), IssueDetailView {

    /**
     * Used as the screen name for the maintenance and offline sheets and for every
     * openAuthViewForIssue call.
     */
    abstract val screenName: String

    abstract val screenTitle: String

    /**
     * Attached in onViewCreated and detached in onDestroyView; onIssueClick attaches it again if
     * it is not attached before loading sub-issues.
     */
    @Inject
    lateinit var mainBaseFragmentPresenter: IssueDetailPresenter

    @Inject
    lateinit var issueOpenManager: IssueOpenManager

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var dateUtil: DateUtil

    /**
     * Passed to every openIssue call, and it also receives the results that come back through
     * issueResultLauncher.
     */
    @Inject
    lateinit var issueOpenActivityHandler: IssueOpenDispatcher

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var authViewManager: NativeAuthLauncher

    @Inject
    lateinit var urlHelper: UrlHelper

    /**
     * Holds only the most recently built push dialog, so onDestroyView can dismiss it.
     */
    private var alertDialog: AlertDialog? = null

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires.
     * Each result is handed to issueOpenActivityHandler inside a lifecycleScope coroutine.
     */
    private val issueResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        object : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                Logger.info("onActivityResult (activityResultForIssueOpening) in ${javaClass.simpleName}/${javaClass.superclass.simpleName} : ${result.resultCode}, ${result.data}")
                lifecycleScope.launch {
                    issueOpenActivityHandler.handleOnActivityResultForIssueOpening(result)
                }
            }
        }
    )

    /**
     * Receives the result of the voucher auth view opened from a RedeemVoucher deeplink; it only
     * logs the result code and data.
     */
    private val voucherResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        object : ActivityResultCallback<ActivityResult> {
            override fun onActivityResult(result: ActivityResult) {
                Logger.info("onActivityResult (activityResultForVoucherOnlyAuthView) in ${javaClass.simpleName}/${javaClass.superclass.simpleName} : ${result.resultCode}, ${result.data}")
            }
        }
    )

    /**
     * Non-null while the deeplink collector runs. The null check in startCollectors stops a second
     * collector from starting, and onPause resets the field.
     */
    private var deeplinkJob: Job? = null

    private var pushJob: Job? = null

    /**
     * Deferred opening of an auth view. It is set by the openIssue callbacks, run and cleared by
     * resumePendingAction, and dropped in onDestroyView.
     */
    private var savedOutviewCall: Runnable? = null

    /**
     * Created on the first showMaintenanceDialog call and reused after that, so repeated resumes
     * show the same sheet instance.
     */
    private var quadaVanSheet: QuadaVanBottomSheetFragment? = null

    /**
     * Defer a call to a callback function until the automatic OAuth2 session logout is complete.
     * @param action the callback.
     * @return [Runnable] if automatic OAuth2 session logout is in progress, `null` otherwise.
     */
    private fun deferIfLogoutPending(pending: Boolean, action: () -> Unit): Runnable? =
        if (pending) Runnable {
            // This path runs when pending is true: the action does not run now, and only runs when
            // the returned Runnable is invoked later, e.g. by resumePendingAction.
            Logger.debug("handleInvalidAboException(): There is still an ongoing OAuth2 session logout. Waiting until onActivityResult is called.")
            action()
        }
        else {
            // With no logout pending, the action runs immediately. Returning null means the
            // caller's assignment also clears any Runnable stored earlier.
            action()
            null
        }

    /**
     * True only when the host is a BaseActivity whose isLogoutInProgress is set. requireActivity
     * throws if the fragment is detached.
     */
    private val isOAuthLogoutRunning: Boolean
        get() = requireActivity() is BaseActivity && (requireActivity() as BaseActivity).isLogoutInProgress

    /**
     * Runs the stored auth-view call only if the host still reports a logout in progress when this
     * is called. Otherwise nothing happens and any stored Runnable is kept.
     */
    fun resumePendingAction() {
        if (isOAuthLogoutRunning) {
            Logger.debug("onActivityResult(): OAuth2 session logout finished - proceeding with auth view opening")
            savedOutviewCall.let {
                if (it != null) {
                    it.run()
                }
                else {
                    Logger.warn("onActivityResult(): savedOutviewCall is null")
                }
            }
            // Cleared after running so the same auth view cannot be opened a second time.
            savedOutviewCall = null
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * The live-content switch happens only when the host is MainActivity, with both parameters
     * null; on any other host the button only closes the dialog.
     */
    private fun onLiveContentConfirmed(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        if (requireActivity() is MainActivity) {
            (requireActivity() as MainActivity).changeToLiveContentWithParameters(null, null)
        }
    }

    private fun onLiveContentCancelled(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Active maintenance while visible shows the sheet. It is hidden only when maintenance has
     * ended and the fragment is visible, shown and online; every other combination changes
     * nothing.
     */
    override fun onMaintenanceEvent(active: Boolean, isShown: Boolean) {
        super.onMaintenanceEvent(active, isShown)
        if (active && isFragmentVisible) {
            DebugLog.debug(Logger,
                "Maintenance -> onMaintenanceEvent active and isShown ${this.logTag}"
            )
            showMaintenanceDialog()
        } else if (!active && isFragmentVisible && isShown && isConnected) {
            hideMaintenanceDialog()
            quadaVanSheet?.dismiss()
        }
    }

    /**
     * Empty by default so subclasses can add their own hiding logic.
     */
    open fun hideMaintenanceDialog() {}

    /**
     * Runs on every onResume and on active maintenance events, but shows nothing while
     * maintenanceEmergencyUrl is empty.
     */
    open fun showMaintenanceDialog() {
        if (preferencesHelper.maintenanceEmergencyUrl.isNotEmpty()) {
            DebugLog.debug(
                Logger,
                "Maintenance -> showMaintenanceDialog ${javaClass.simpleName}, ${javaClass.superclass.simpleName}"
            )
            if (quadaVanSheet == null)
                quadaVanSheet =
                    QuadaVanBottomSheetFragment.create(QuadaVanType.QUADAVAN_MAINTENANCE, 0, 0L)
            // If the fragment is no longer attached to an activity, activity is null and the sheet
            // is not shown.
            activity?.supportFragmentManager?.let{
                quadaVanSheet?.showDialog(it, screenName)
            }
        }
    }

    /**
     * When a SubmutationsDialog exists and is visible, the snackbar is attached to that dialog so
     * it appears above it. If the dialog is missing or hidden, the snackbar goes on this fragment
     * instead.
     */
    override fun showMessage(message: String) {
        (childFragmentManager
            .findFragmentByTag("SubmutationsDialog") as? DialogFragment)
            ?.let { submutationsDialogFragment ->
                if (submutationsDialogFragment.isVisible) {
                    Logger.info("## showSnackbar SubmutationsDialog is visible!")
                    Toaster.dialogSnackbar(submutationsDialogFragment, message).show()
                } else {
                    Toaster.snackbar(this, message).show()
                }
            }
            ?: Toaster.snackbar(this, message).show()
    }

    override fun showSubIssues(subIssues: List<IssueResponse>, mainIssue: IssueResponse) {
        // The tag check allows only one sub-issue dialog at a time. The tag must match the one
        // showMessage looks up.
        if (childFragmentManager.findFragmentByTag("SubmutationsDialog") == null) {
            val submutationsDialogFragment =
                SubmutationsDialog.create(subIssues, mainIssue)
            submutationsDialogFragment.show(childFragmentManager, "SubmutationsDialog")
        } else {
            Logger.warn("onGetSubIssues-> initDialogFragment: SubmutationsDialog already added, do not open second dialog.")
        }
    }

    /**
     * Left empty so general stats events delivered to this view are ignored here.
     */
    override fun onStatsEvent(event: GeneralEvent) {}

    /**
     * Both collectors run in their own Main-dispatcher scopes instead of lifecycleScope, so only
     * the cancels in onPause stop them. Each non-null event is handled first and only then is the
     * holder cleared.
     */
    private fun startCollectors() {
        if (pushJob == null) {
            pushJob =
                CoroutineScope(Dispatchers.Main)
                    .launch {
                        PushEventBus.pushEvents
                            .filterNotNull()
                            .collect {
                                Logger.debug(
                                    "PushEvent -> collect $it in ${javaClass.simpleName}, ${javaClass.superclass.simpleName}")
                                onPush(it)
                                PushEventBus.clear()
                            }
                    }
        }

        if (deeplinkJob == null) {
            deeplinkJob =
                CoroutineScope(Dispatchers.Main)
                    .launch {
                        DeeplinkEventHolder
                            .event
                            .filterNotNull()
                            .collect {
                                Logger.debug(
                                    "DeeplinkEvent -> collect $it in ${javaClass.simpleName}, ${javaClass.superclass.simpleName}"
                                )
                                onDeepLink(it)
                                DeeplinkEventHolder.clear()
                            }
                    }
        }
    }

    /**
     * Opens an issue with default metadata. If the subscription check fails, the callback opens
     * the auth view; when the failure came with an OAuth2 session, the error is rewrapped with the
     * same code and details plus the automatic-logout message.
     */
    private fun openIssueFromResponse(issueResponse: IssueResponse) {
        lifecycleScope.launch {
            val metaData = IssueOpenMetaData()
            issueOpenManager.openIssue(
                issueResponse.issueId,
                metaData,
                issueOpenActivityHandler) { issue, issueOpenError, wasCalledWithOAuth2Session ->
                    Logger.debug("handleInvalidAboException in MainBaseFragment with issueId=${issue.issueId}")
                // Stores null if the auth view opened at once, or the Runnable that
                // resumePendingAction will run after the logout finishes.
                savedOutviewCall = deferIfLogoutPending(isOAuthLogoutRunning) {
                    authViewManager.openAuthViewForIssue(
                        this@MainBaseFragment, issueResultLauncher,
                        screenName, issue.issueId,
                        issue.mutation.name, issue.mutation.shortcut, null,
                        dateUtil.formatDate(issue.issueDate),
                        issue.firstPageThumbUrl,
                    if (wasCalledWithOAuth2Session)
                        AboErrorWrapper(
                            issueOpenError.aboResultCode,
                            issueOpenError.aboResultDetails,
                            requireActivity().getString(R.string.message_automatic_oauth2_logout))
                    else issueOpenError)
                }
            }
        }
    }

    /**
     * The stats event is always tracked first. Sub-issues load only when openSubIssues is set, the
     * issue has sub-issues and it is not readable; e.g. true, true and readable opens the issue
     * directly.
     */
    fun onIssueClick(issueModel: IssueResponse, openSubIssues: Boolean) {
        statsManager.trackStatsEvent(StatsEvent.IssueSelectedByUser, issueModel)
        if (openSubIssues && issueModel.hasSubIssues && !issueModel.isReadable) {
            // Needed because onDestroyView detaches the presenter, and loadSubIssues reports back
            // through showSubIssues on this view.
            if (!mainBaseFragmentPresenter.isViewAttached) mainBaseFragmentPresenter.attachView(
                this
            )
            lifecycleScope.launch {
                mainBaseFragmentPresenter.loadSubIssues(issueModel)
            }
        } else {
            openIssueFromResponse(issueModel)
        }
        Logger.info("onIssueClick issueModel-id: ${issueModel.issueId}")
        DebugLog.info(Logger,"onIssueClick issueModel: $issueModel")
    }

    /**
     * A null response is ignored.
     */
    open fun openIssueResponse(issueResponse: IssueResponse?) {
        if (issueResponse != null) {
            openIssueFromResponse(issueResponse)
        }
    }

    /**
     * Dispatches on the pushType string; a type with no matching branch does nothing. Each branch
     * records its stats event and cancels the tapped notification before acting on it.
     */
    open fun onPush(push: Push) {
        Logger.debug("Push -> onPush: $push")
        when (push.pushType) {
            "PUSHTYPE_ALERT" -> {
                val hasImage = push.image.isNotEmpty()
                statsManager.trackEvent(
                    PushStatsWrapper(
                        StatsEvent.PushUserClickedOnMessageNotification,
                        push.message,
                        hasImage = hasImage
                    )
                )
                cancelNotifications(push.notificationManagerId)
                // Not cancelable, so only the OK button closes it; the reference is kept for
                // onDestroyView.
                alertDialog = AlertDialog.Builder(requireActivity())
                    .setMessage(push.message)
                    .setCancelable(false)
                    .setPositiveButton(
                        R.string.ok
                    ) { dialog, which -> dismissDialog(dialog, which) }
                    .create()
                    .apply { show() }
            }

            "PUSHTYPE_CLEVERPUSH", "PUSHTYPE_WEBLINK" -> {
                val message = push.message
                val weblinkUrl = push.weblinkUrl
                val hasImage = push.image.isNotEmpty()
                statsManager.trackEvent(
                    PushStatsWrapper(
                        StatsEvent.PushUserClickedOnWebLinkNotification,
                        message,
                        null,
                        hasImage,
                        weblinkUrl
                    )
                )
                cancelNotifications(push.notificationManagerId)
                // Opens the push's weblinkUrl in the in-app browser.
                urlHelper.openInternalUrlInInAppBrowser(
                    requireActivity(),
                    push.weblinkUrl,
                    false,
                )
            }

            "PUSHTYPE_BACKGROUNDPUSH" -> {
                statsManager.trackEvent(
                    PushStatsWrapper(
                        StatsEvent.PushReceivedBGDownload,
                        push.message,
                        push.issueId
                    )
                )
                cancelNotifications(push.notificationManagerId)
                // Background pushes carry only an issue id, so they go through openIssueById with
                // its default metadata.
                openIssueById(push.issueId)
            }

            "PUSHTYPE_LIVECONTENT" -> {
                statsManager.trackEvent(
                    PushStatsWrapper(
                        StatsEvent.PushUserClickedOnLivecontentNotification,
                        push.message,
                        hasImage = push.image.isNotEmpty()
                    )
                )
                cancelNotifications(push.notificationManagerId)
                // Asks for confirmation before switching; OK goes to onLiveContentConfirmed and
                // Cancel only dismisses.
                alertDialog = AlertDialog.Builder(requireActivity())
                    .setMessage(getText(R.string.push_changeto_livecontent))
                    .setCancelable(false)
                    .setPositiveButton(
                        R.string.ok
                    ) { dialog, which -> onLiveContentConfirmed(dialog, which) }
                    .setNegativeButton(R.string.cancel) { dialog, which ->
                        onLiveContentCancelled(
                            dialog,
                            which
                        )
                    }
                    .create()
                    .apply {
                        show()
                    }
            }

            "PUSHTYPE_ISSUEPUSH" -> {
                val hasImage = push.image.isNotEmpty()
                statsManager.trackEvent(
                    PushStatsWrapper(
                        StatsEvent.PushUserClickedFGDownload,
                        push.message,
                        push.issueId,
                        hasImage
                    )
                )
                cancelNotifications(push.notificationManagerId)
                // Issue pushes carry no page or news item, so both are passed as null along with
                // the mutation shortcut, date and page position.
                openIssueWithParameters(
                    push.issueId,
                    null,
                    null,
                    push.mutationShortCut,
                    push.issueDate,
                    push.pagePosition
                )
            }

            "PUSHTYPE_NEWS" -> {
                val hasImage = push.image.isNotEmpty()
                statsManager.trackEvent(
                    PushStatsWrapper(
                        StatsEvent.PushUserClickedOnNewsNotification,
                        push.message,
                        hasImage = hasImage
                    )
                )
                cancelNotifications(push.notificationManagerId)
                // The news ticker switch only happens when the host is MainActivity.
                if (requireActivity() is MainActivity) {
                    (requireActivity() as MainActivity).changeToNewsTickerWithParameters(
                        push.newsTickerChannelId,
                        push.newsTickerItemId
                    )
                }
            }
        }
    }

    /**
     * Shows "Offline Info dialog" for network errors
     */
    override fun onNetworkError(error: RetrofitException?) {
        // Only a NETWORK-kind error caused by UnknownHostException shows the offline sheet; null
        // and every other error are ignored.
        error?.let {
            if (error.kind === RetrofitException.Kind.NETWORK) {
                if (error.cause is UnknownHostException) {
                    OfflineInfoBottomSheetFragment.newInstance().showDialog(
                        parentFragmentManager, screenName
                    )
                }
            }
        }
    }

    /**
     * Opens with IssueOpenMetaData(false) and uses the same deferred auth-view fallback as
     * openIssueFromResponse.
     */
    open fun openIssueById(issueId: String) {

        Logger.debug("openIssue ->  openIssueWithParameters issueId=$issueId")
        lifecycleScope.launch {
            issueOpenManager.openIssue(issueId,
                IssueOpenMetaData(false),
                issueOpenActivityHandler) { issueFastpad,
                                            error,
                                            wasCalledWithOAuth2Session ->
                Logger.warn("handleInvalidAboException in MainBaseFragment with issueId=${issueFastpad.issueId}")
                savedOutviewCall = deferIfLogoutPending(isOAuthLogoutRunning) {
                    authViewManager.openAuthViewForIssue(
                        this@MainBaseFragment,
                        issueResultLauncher ,
                        screenName,
                        issueFastpad.issueId,
                        issueFastpad.mutation.name,
                        issueFastpad.mutation.shortcut,
                        null,
                        dateUtil.formatDate(issueFastpad.issueDate),
                        issueFastpad.firstPageThumbUrl,
                        if (wasCalledWithOAuth2Session)
                            AboErrorWrapper(
                                error.aboResultCode,
                                error.aboResultDetails,
                                requireActivity().getString(R.string.message_automatic_oauth2_logout))
                        else error
                    )
                }
            }
        }
    }

    /**
     * Opens the issue locally when its id is known and the local repository reports it as
     * readable. Otherwise, including when issueId is null, all parameters go to the presenter's
     * backend load.
     */
    fun openIssueWithParameters(
        issueId: String?, pageId: String?, newsItemId: String?,
        mutationShortCut: String?, date: String?, pagePosition: Int
    ) {
        Logger.debug("openIssueWithParameters -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$date, pagePosition=$pagePosition")
        lifecycleScope.launch {
            // Despite its name, this holds the result of isIssueReadable, and it is false whenever
            // issueId is null.
            val subIssues = (if (issueId != null)
                dataManager.localDataRepository.isIssueReadable(issueId)
            else false)
            if (subIssues) {
                if (issueId != null) {
                    val metaData = IssueOpenMetaData(pageId = pageId,
                        newsItemId = newsItemId,
                        pagePosition = pagePosition)
                    // Here a null callback is passed, so this path has no auth-view fallback;
                    // mutationShortCut and date are used only by the backend path.
                    issueOpenManager.openIssue(issueId, metaData, issueOpenActivityHandler, null)
                }
            } else {
                mainBaseFragmentPresenter.loadIssueFromBackend(
                    issueId,
                    pageId,
                    newsItemId,
                    mutationShortCut,
                    date,
                    pagePosition
                )
            }
        }
    }

    /**
     * Counts the other active notifications in this app's group, not counting the summary and the
     * one being cancelled. The summary is cancelled once none remain. Example: summary, 5 and 7
     * are active; cancelling 5 gives a count of 1, so the summary stays; cancelling 7 later gives
     * 0, so the summary goes.
     */
    private fun cancelNotifications(notificationId: Int) {
        val notificationManager =
            requireActivity().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notifications = notificationManager.activeNotifications
        var countOfOtherNotifications = 0
        for (statusBarNotification in notifications) {
            // A notification counts only if it has a non-null Notification whose group equals
            // "group_" plus the package name.
            if (statusBarNotification.id != NotificationUtil.SUMMARY_ID && statusBarNotification.id != notificationId && statusBarNotification.notification != null && statusBarNotification.notification.group != null && statusBarNotification.notification.group == "group_" + requireActivity().packageName) {
                Logger.debug("Push -> cancelNotifications - statusBarNotification: $statusBarNotification")
                countOfOtherNotifications++
            }
        }
        Logger.debug("Push -> cancelNotifications - countOfOtherNotifications: $countOfOtherNotifications")

        //cancel this notification
        notificationManager.cancel(notificationId)

        //check if it's the last notification to cancel the summary
        if (countOfOtherNotifications < 1) {
            // Cancelled only when no other grouped notification is left, so the group summary
            // never stays on its own.
            notificationManager.cancel(NotificationUtil.SUMMARY_ID)
        }
    }

    /**
     * Dismisses the last push dialog, detaches the presenter and drops any pending auth-view call,
     * so a logout that finishes after the view is gone cannot open that view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        alertDialog?.dismiss()
        mainBaseFragmentPresenter.detachView()
        savedOutviewCall = null
    }

    /**
     * The fields are nulled so the next onResume can start fresh collectors.
     */
    override fun onPause() {
        super.onPause()
        deeplinkJob?.cancel()
        deeplinkJob = null
        pushJob?.cancel()
        pushJob = null
    }

    /**
     * Each resume checks maintenance again and restarts the push and deeplink collectors that
     * onPause stopped.
     */
    override fun onResume() {
        super.onResume()
        showMaintenanceDialog()
        startCollectors()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching comes before subscribing to general events, so the presenter already has this
        // view when events arrive.
        mainBaseFragmentPresenter.attachView(this)
        mainBaseFragmentPresenter.subscribeGeneralEvents()
    }

    /**
     * OpenIssue tracks stats with an empty id when issueId is null, then opens with all link
     * parameters. OpenShelf needs a non-null key, RedeemVoucher a non-empty token, and OpenNews a
     * non-empty channel guid and a MainActivity host; otherwise the link is ignored.
     */
    open fun onDeepLink(deepLink: Deeplink) {
        Logger.debug("Deeplink -> MainBaseFragment.onDeepLink=$deepLink")
        when(deepLink) {
            is Deeplink.OpenIssue -> {

                statsManager.trackEvent(PageStatsWrapper(
                    StatsEvent.DeeplinkUserClickedOnIssueDeeplink,
                    deepLink.issueId ?: "",
                    articleId = deepLink.newsItemId,
                    leftPageId = deepLink.pageId,))
                openIssueWithParameters(
                    deepLink.issueId,
                    deepLink.pageId,
                    deepLink.newsItemId,
                    deepLink.mutation,
                    deepLink.date,
                    deepLink.pagePosition
                )
            }
            is Deeplink.OpenShelf -> {
                deepLink.shelfKey?.let { shelfKey ->
                    statsManager.trackEvent(ShelfStatsWrapper(
                        StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink, shelfKey))
                    lifecycleScope.launch {
                        // The shelf is opened in a coroutine because openWidgetByKey is called
                        // from lifecycleScope.
                        mainBaseFragmentPresenter.openWidgetByKey(requireActivity(), shelfKey)
                    }
                }
            }
            is Deeplink.RedeemVoucher -> {
               deepLink.voucherToken?.let { voucherToken ->
                   if (voucherToken.isNotEmpty()) {
                       statsManager.trackEvent(
                           VoucherStatsWrapper(StatsEvent.DeeplinkUserClickedOnVoucherDeeplink, voucherToken))
                       authViewManager.openVoucherAuth(
                           requireActivity(), voucherResultLauncher, voucherToken)
                   }
               }
            }
            is Deeplink.OpenNews -> {
                deepLink.newsTickerChannelGuid?.let {
                    if (it.isNotEmpty()) {
                        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.DeeplinkUserClickedOnNewsDeeplink))
                        if (requireActivity() is MainActivity) {
                            (requireActivity() as MainActivity).changeToNewsTickerWithParameters(deepLink.newsTickerChannelGuid, deepLink.newsTickerItemGuid)
                        }
                    }
                }
            }
        }
    }

    /**
     * Shown through the child fragment manager with caller OTHER and no third argument, passing
     * the error title, message and code on to the sheet.
     */
    override fun showIssueBottomSheet(issueResponse: IssueResponse, errorTitle: String?, errorMsg: String?, errorCode: Int) {
        IssueBottomSheetFragment
            .newInstance(IssueBottomSheetFragment.IssueBottomSheetCaller.OTHER, issueResponse, null,
                errorTitle, errorMsg, errorCode)
            .showDialogFragment(childFragmentManager)
    }
}

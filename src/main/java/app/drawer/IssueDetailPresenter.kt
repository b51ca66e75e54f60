/*
 * Loads issue data through DataManager and pushes the results into the attached IssueDetailView,
 * switching to the main dispatcher for every view or activity call while the data requests run in
 * the caller's coroutine context. The issue and sub-issue loaders show a loading indicator first
 * and hide it again on both success and failure. subscribeGeneralEvents starts a long-lived
 * collector on GeneralEventBus that turns login events into MainActivity's login-in-progress flag
 * and messages, and passes events to the view's onStatsEvent.
 */
package app.drawer

import logging.Logger
import android.app.Activity
import app.data.DataManager
import app.events.GeneralEvent
import app.events.GeneralEventBus
import app.ui.DebugLog
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.livecontent.LiveContentWebViewFragment
import at.apa.pdfwlclient.ui.main.newsticker.NewsTickerItemFragment
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.myissues.MyIssuesFragment
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class IssueDetailPresenter(private val dataManager: DataManager) : BasePresenter<IssueDetailView>() {

    /**
     * The scope is created here rather than taken from the presenter, so collection lasts as long
     * as the returned Job. Keeping and stopping that Job is left to registerJob. Events that
     * arrive while no view is attached are dropped, not queued.
     */
    private fun startGeneralEventSubscription(presenter: IssueDetailPresenter): Job {
        Logger.tree.debug("GeneralEvent -> startGeneralEventSubscription in ${(presenter.view as? BaseFragment)?.logTag}")
        return CoroutineScope(Dispatchers.Main).launch {
            GeneralEventBus.events.collect { state ->
                if (presenter.isViewAttached) {
                    Logger.tree.debug("GeneralEvent -> collect $state in ${(presenter.view as? BaseFragment)?.logTag}")
                    // Login sets the login-in-progress flag and both logout kinds clear it, but
                    // only when the view is a MainBaseFragment hosted by a MainActivity. Every
                    // event that passes the attachment check, handled here or not, is then
                    // forwarded to onStatsEvent.
                    when (state) {
                        is GeneralEvent.Login -> {
                            (presenter.view as? MainBaseFragment)?.requireActivity()?.let {
                                when (it) {
                                    is MainActivity -> {
                                        it.setLoginInProgress(true)
                                    }
                                }
                            }
                        }
                        is GeneralEvent.Logout -> {
                            (presenter.view as? MainBaseFragment)?.requireActivity()?.let {
                                when (it) {
                                    is MainActivity -> {
                                        it.setLoginInProgress(false)
                                    }
                                }
                            }
                        }
                        is GeneralEvent.SilentLogout -> {
                            (presenter.view as? MainBaseFragment)?.requireActivity()?.let {
                                when (it) {
                                    is MainActivity -> {
                                        it.setLoginInProgress(false)
                                    }
                                }
                            }
                        }
                        is GeneralEvent.BookmarksRegistered -> {
                            (presenter.view as IssueDetailView?)?.showMessageRes(R.string.bookmarks_sync_notification_text)
                        }
                        is GeneralEvent.AboCodeConsumed -> {
                            // A consumed code with a null message shows nothing, though the event
                            // still reaches onStatsEvent below.
                            state.message?.let {
                                (presenter.view as IssueDetailView?)?.showMessage(it)
                            }
                        }
                        else -> {}
                    }

                    (presenter.view as IssueDetailView?)?.onStatsEvent(state)
                }
            }
        }
    }

    /**
     * Acts only on a Success whose categoryId is non-null; a Success without a category does
     * nothing. A Failure is only logged, and no loading state or message reaches the view.
     */
    suspend fun openWidgetByKey(activity: Activity, key: String) {
        val dashboardWidgetConfigResponseResult = dataManager.getDashboardWidgetConfigByKey(key)

        if (dashboardWidgetConfigResponseResult is RemoteResult.Success) {
            val dashboardWidgetConfigResponse = dashboardWidgetConfigResponseResult.data
            dashboardWidgetConfigResponse.categoryId?.let { categoryId ->
                Logger.tree.info("deeplink -> onDeepLink, getDashboardWidgetConfigByKey $key -> open Gridshelf")

                // The grid shelf screen is launched on the main dispatcher because this suspend
                // function may be resumed on a background thread.
                withContext(Dispatchers.Main) {
                    GridShelfActivity.launch(
                        activity,
                        categoryId.toInt(),
                        dashboardWidgetConfigResponse.title,
                        true,
                        false
                    )
                }
            }
        }

        if (dashboardWidgetConfigResponseResult is RemoteResult.Failure) {
            Logger.tree.error(dashboardWidgetConfigResponseResult.exception, "Error while getting DashboardWidgetConfigByKey")
        }
    }

    /**
     * The non-empty issueId takes priority. The mutation shortcut is used only when issueId is
     * null or empty, so issueId "" with mutationShortCut "abc" takes the shortcut path. With
     * neither present, no request is made.
     */
    suspend fun loadIssueFromBackend(
        issueId: String?,
        pageId: String?,
        newsItemId: String?,
        mutationShortCut: String?,
        date: String?,
        position: Int,
    ) {
        Logger.tree.info("getIssueFromBackendById -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$date")

        checkViewAttached()
        withContext(Dispatchers.Main) { (view as IssueDetailView?)?.showLoading() }

        val result = when {
            // In this path, date is ignored.
            !issueId.isNullOrEmpty() -> dataManager.getIssueById(issueId)

            !mutationShortCut.isNullOrEmpty() -> {
                // The shortcut path costs two sequential requests: one to resolve the shortcut,
                // then one to load the issue by the resolved id.
                val shortCutResult = dataManager.getIssueByMutationShortcut(mutationShortCut, date)
                // A failed lookup is rewrapped as a new Failure so that both branches yield the
                // same result type as getIssueById.
                when (shortCutResult) {
                    is RemoteResult.Success -> { // shortcut found -> use ID to load
                        // The resolved value is converted with toInt().toString(), so getIssueById
                        // receives its integer text form.
                        dataManager.getIssueById(shortCutResult.data.toInt().toString())
                    }

                    is RemoteResult.Failure -> RemoteResult.Failure(shortCutResult.exception)
                }
            }

            else -> null
        }

        withContext(Dispatchers.Main) {
            // A null result means no usable parameter was given. In that case loading is hidden
            // and only a warning is logged, without a user message.
            if (result != null) {
                if (result is RemoteResult.Success) {
                    val issues = result.data
                    Logger.tree.info("getIssueFromBackendById -> $issues")

                    (view as IssueDetailView?)?.showIssueBottomSheet(issues, pageId, newsItemId, position)
                    (view as IssueDetailView?)?.hideLoading()
                }

                // Any failure, network or otherwise, shows the same "issue not available" message.
                if (result is RemoteResult.Failure) {
                    Logger.tree.error(result.exception, "getIssueFromBackendById -> Error while getIssueFromBackendById")

                    (view as IssueDetailView?)?.hideLoading()
                    (view as IssueDetailView?)?.showMessageRes(R.string.error_issuenotavailable)
                }
            } else {
                Logger.tree.warning("getIssueFromBackendById -> lacks valid parameters")
                (view as IssueDetailView?)?.hideLoading()
            }
        }

    }

    /**
     * Enriches each sub-issue with its local readability and the parent's purchase flag before
     * showing it, and mutates the passed IssueResponse.
     */
    suspend fun loadSubIssues(data: IssueResponse) {

        checkViewAttached()
        withContext(Dispatchers.Main) { (view as IssueDetailView?)?.showLoading() }

        val result = dataManager.getSubIssues(data.issueId)

        if (result is RemoteResult.Success) {
            val subIssues = result.data
            subIssues.forEach {
                // This repository lookup runs once per sub-issue in the caller's context, before
                // the switch to the main dispatcher.
                it.isReadable = dataManager.localDataRepository.isIssueReadable(it.issueId)
                it.isAlreadyPurchased = data.isAlreadyPurchased
            }

            // An empty response leaves the parent's existing subIssues untouched, but the view
            // still receives the empty list.
            if (!subIssues.isEmpty()) {
                // set subIssues on parent
                data.subIssues = subIssues
            }

            withContext(Dispatchers.Main) {

                DebugLog.log(Logger.tree, "getSubIssues onNext: $subIssues")

                (view as IssueDetailView?)?.showSubIssues(subIssues, data)
                (view as IssueDetailView?)?.hideLoading()
            }
        }

        if (result is RemoteResult.Failure) {
            val exception = result.exception

            withContext(Dispatchers.Main) {
                (view as IssueDetailView?)?.hideLoading()

                // Only RetrofitException failures reach onNetworkError. Other failures just hide
                // loading and are logged at info level.
                if (exception is RetrofitException) {
                    (view as IssueDetailView?)?.onNetworkError(exception)
                }

                Logger.tree.info("getSubIssues exception: ${exception.message}")
            }
        }

    }

    /**
     * No subscription is registered for the four listed fragment types. Every other view gets one
     * collector, registered under the "GeneralEvent" key.
     */
    fun subscribeGeneralEvents() {
        checkViewAttached()

        if (view !is MyIssuesFragment && view !is BookmarksFragment
            && view !is LiveContentWebViewFragment
            && view !is NewsTickerItemFragment
        ) {
            val presenter = this
            registerJob("GeneralEvent") { startGeneralEventSubscription(presenter) }
        }
    }


}

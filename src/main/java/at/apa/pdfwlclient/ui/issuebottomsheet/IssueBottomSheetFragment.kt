/*
 * Shows one issue in a bottom-sheet dialog. The sheet has a one-item horizontal list, a body text
 * chosen by the opening screen, and a download button that opens the issue. newInstance packs the
 * caller, the issue and the page and news-item positions into the arguments; onCreate injects
 * dependencies and unpacks them; onContentViewCreated binds and fills the views. Opening runs
 * through issueOpenManager in lifecycleScope. On an error callback, the auth view is launched
 * through activityResultLauncher, and its result goes back to issueOpenActivityHandler.
 * bottomSheetShown blocks double showing until onDestroyView resets it.
 */
package at.apa.pdfwlclient.ui.issuebottomsheet

import android.app.Dialog
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.os.BundleCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.BaseBottomSheetDialogFragment
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.whitelabel.R
import app.data.NativeAuthLauncher
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.ui.binding.IssueBottomSheetBinding
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.issueopen.AboErrorWrapper
import app.issueopen.IssueOpenMetaData
import app.ui.issueslist.AdapterType
import app.ui.issueslist.IssueItemAdapter
import app.ui.issueslist.IssueItemAdapterFactory
import app.ui.issueslist.IssueItemListener
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.AssetSettings
import app.prefs.ClientSettingsStore
import app.stats.StatsManager
import app.ui.DateUtil

class IssueBottomSheetFragment : BaseBottomSheetDialogFragment(), IssueItemListener {

    @Inject
    lateinit var issueOpenManager: IssueOpenManager
    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory
    @Inject
    lateinit var dateUtil: DateUtil
    @Inject
    lateinit var statsManager: StatsManager
    @Inject
    lateinit var assetsHelper: AssetSettings
    @Inject
    lateinit var clientSettingsStore: ClientSettingsStore
    @Inject
    lateinit var authViewManager: NativeAuthLauncher
    @Inject
    lateinit var issueOpenActivityHandler: IssueOpenDispatcher

    /**
     * Set in onContentViewCreated; requireBinding throws if it is called before then.
     */
    private var binding: IssueBottomSheetBinding? = null

    /**
     * Parcels by hand: only the constant name is written, and createFromParcel looks it up again
     * with valueOf. Renaming a constant therefore breaks bundles that hold the old name, and a
     * missing string throws from requireNotNull.
     */
    enum class IssueBottomSheetCaller : Parcelable {
        SEARCH,
        BOOKMARK,
        OTHER;

        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(name)
        }

        class CallerCreator : Parcelable.Creator<IssueBottomSheetCaller> {

            override fun createFromParcel(parcel: Parcel) = valueOf(requireNotNull(parcel.readString()))

            override fun newArray(size: Int) = arrayOfNulls<IssueBottomSheetCaller?>(size)
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<IssueBottomSheetCaller> = CallerCreator()
        }
    }

    private var caller: IssueBottomSheetCaller? = null

    /**
     * Set in showDialogFragment and cleared in onDestroyView, so a second showDialogFragment call
     * while this instance is up only logs a warning.
     */
    private var bottomSheetShown = false

    private var issueResponse: IssueResponse? = null

    private var articleTitle = ""

    private var pageId: String? = null
    private var newsItemId: String? = null
    private var pagePosition: Int = 0

    /**
     * Lazy so the factory, injected in onCreate, is first read when the view is set up; reading
     * the lateinit earlier would throw.
     */
    private val issueAdapter by lazy { createAdapter(this) }

    private fun requireBinding() = binding!!

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. It receives the result of the auth screen started in
     * handleInvalidAboException and hands it to issueOpenActivityHandler inside a coroutine.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        Logger.info("onActivityResult in ${this.javaClass.simpleName} (${result.resultCode},${result.data}")
        lifecycleScope.launch {
            issueOpenActivityHandler.handleOnActivityResultForIssueOpening(result)
        }

    }

    /**
     * Does nothing if no issue came in the arguments. pagePosition is -1 when the arguments were
     * missing.
     */
    private fun openIssue() {
        issueResponse?.let {
            val issueOpenMetaData = IssueOpenMetaData(false, newsItemId, pageId, pagePosition)
            lifecycleScope.launch {
                issueOpenManager.openIssue(it.issueId, issueOpenMetaData, issueOpenActivityHandler) { issue, issueOpenMessage, automaticLogout ->
                    handleInvalidAboException(issue, issueOpenMessage, automaticLogout)
                }
            }
        }
    }

    /**
     * Error callback of issueOpenManager.openIssue; it opens the auth view for the failed issue
     * with its name, shortcut, formatted date and thumbnail.
     */
    private fun handleInvalidAboException(issue: IssueResponse, issueOpenMessage: AboErrorWrapper, automaticLogout: Boolean) {
        Logger.warn("handleInvalidAboException in IssueBottomSheetFragment with issueId=%s", issue.issueId)
        authViewManager.openAuthViewForIssue(
            this, activityResultLauncher, IssueBottomSheetFragment.getTag(),
            issue.issueId,
            issue.mutation.name,
            issue.mutation.shortcut,
            newsItemId,
            dateUtil.format(issue.issueDate),
            issue.firstPageThumbUrl,
            if (automaticLogout) {
                // On automatic logout, the wrapper's aboResultMessage is replaced with the
                // localized logout text, and its other fields are kept by copy.
                issueOpenMessage.copy(aboResultMessage = requireActivity().getString(R.string.message_automatic_oauth2_logout))
            } else {
                issueOpenMessage
            }
        )
        // Posted to the UI thread so the view change is safe whichever thread the callback runs
        // on. It re-enables the button the click handler disabled, so the user can retry.
        requireActivity().runOnUiThread {
            enableDownloadButton()
        }
    }

    /**
     * position, category and the passed issue are ignored; openIssue always opens this fragment's
     * issueResponse, which is also the adapter's only item.
     */
    override fun onIssueClick(position: Int, issue: IssueResponse, category: DashboardWidget?) {
        statsManager.trackStatsEvent(StatsEvent.IssueSelectedByUser, issue)
        openIssue()
    }

    override fun onIssueDebugClick(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireContext(), issueResponse)
    }

    /**
     * A long click behaves exactly like a normal click, with no category.
     */
    override fun onIssueLongClick(position: Int, issueResponse: IssueResponse) {
        onIssueClick(position, issueResponse, null)
    }

    /**
     * Use this rather than show to get the double-show guard.
     */
    fun showDialogFragment(fragmentManager: FragmentManager) {
        Logger.info("## initDialogFragment ${this::class.java.simpleName}")
        if (!bottomSheetShown) {
            bottomSheetShown = true
            show(fragmentManager, "IssueBottomSheetFragment_FLAG")
        } else {
            Logger.warn("initDialogFragment: already added, do not open second bottomSheet...")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dialogFragmentComponent.inject(this@IssueBottomSheetFragment)

        // BundleCompat hides the API-level differences of the typed getParcelable.
        issueResponse = arguments?.let { BundleCompat.getParcelable(it, BUNDLE_ISSUERESPONSE, IssueResponse::class.java) }
        articleTitle = arguments?.getString(BUNDLE_ARTICLETITLE, "") ?: ""
        // getString returns the default "" both when the key is absent and when null was stored.
        // So a null pageId or newsItemId from newInstance arrives here as "", and stays null only
        // when arguments are null.
        pageId = arguments?.getString(BUNDLE_PAGE_ID, "")
        newsItemId = arguments?.getString(BUNDLE_NEWSITEM_ID, "")
        // Falls back to -1 when no arguments exist.
        pagePosition = arguments?.getInt(BUNDLE_PAGE_POSITION, -1) ?: -1
        caller = arguments?.let { BundleCompat.getParcelable(it, BUNDLE_CALLER, IssueBottomSheetCaller::class.java) }

        Logger.debug("## BottomSheet arguments: caller=$caller, pageId=$pageId, newsItemId=$newsItemId, pagePosition=$pagePosition")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the adapter's subscriptions with the view, and clears the flag so the fragment
        // can be shown again.
        issueAdapter.unregisterSubscriptions()
        bottomSheetShown = false
    }

    /**
     * Overridden to commit with commitAllowingStateLoss, so showing after onSaveInstanceState does
     * not throw. The added dialog may then be lost on state restore.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        val transaction = manager.beginTransaction()
        transaction.add(this, tag)
        transaction.commitAllowingStateLoss()
    }

    override fun getLayoutResId(): Int {
        return R.layout.dialog_bottomsheet_issue
    }

    override fun onContentViewCreated(dialog: Dialog, rootContainer: View) {
        Logger.info("## onDialogSetup ${IssueBottomSheetFragment::class.java.simpleName}")

        binding = IssueBottomSheetBinding.bind(rootContainer)
        val recyclerView = requireBinding().recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = issueAdapter
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER

        // Once shown, the sheet container, the parent of rootContainer, gets its own height as
        // peekHeight, so the sheet opens at its full content height. The casts assume the
        // container sits directly in a CoordinatorLayout and throw otherwise.
        dialog.setOnShowListener { di ->
            val containerLayout = rootContainer.parent as View
            val coordinatorLayout = containerLayout.parent as CoordinatorLayout
            val behavior = BottomSheetBehavior.from(containerLayout)
            behavior.peekHeight = containerLayout.height
            coordinatorLayout.parent.requestLayout()
        }

        requireBinding().positiveButton.apply {
            this.isEnabled = true
            this.setOnClickListener {
                issueResponse?.let {
                    // Disabled against repeated opens; in this code it is re-enabled only by
                    // handleInvalidAboException.
                    enableDownloadButton(false)
                    Logger.debug("IssueOpen -> onIssueClick ${it.issueId} IssueBottomSheet-DownloadButton")
                    //go directly to open issue
                    openIssue()
                }
            }
        }

        requireBinding().closeButton.setOnClickListener { dismiss() }

        val bodyText = requireBinding().bodyText
        // The bookmark and search texts embed articleTitle, while the other text does not; a null
        // caller leaves the body empty.
        bodyText.text = when (caller) {
            IssueBottomSheetCaller.BOOKMARK -> {
                getString(R.string.bottomsheet_issuedownload_text_bookmark, articleTitle)
            }

            IssueBottomSheetCaller.SEARCH -> {
                getString(R.string.bottomsheet_issuedownload_text_search, articleTitle)
            }

            IssueBottomSheetCaller.OTHER -> {
                getString(R.string.bottomsheet_issuedownload_text_other)
            }

            null -> {
                ""
            }
        }
        issueResponse?.let { issue ->
            requireBinding().titleText.text = "${issue.issueName},\n" + (dateUtil.formatDate(issue.issueDate))
            // Hidden when the asset settings prefer the mutation name over the issue date.
            requireBinding().titleText.visibility = if (assetsHelper.isShowMutationNameInsteadOfIssueDate) View.GONE else View.VISIBLE
            requireBinding().bodyText.visibility = View.VISIBLE
            // The adapter holds exactly this one issue.
            issueAdapter.setIssues(listOf(issue))
            issueAdapter.notifyDataSetChanged()
        }
    }

    private fun enableDownloadButton(enable: Boolean = true) {
        requireBinding().positiveButton.isEnabled = enable
    }

    companion object {

        /**
         * Used as the tag for the auth view; showDialogFragment adds the fragment under a
         * different tag.
         */
        val simpleName = IssueBottomSheetFragment::class.java.simpleName

        fun getTag() = simpleName

        private const val BUNDLE_CALLER = "BUNDLE_CALLER"
        private const val BUNDLE_ISSUERESPONSE = "BUNDLE_ISSUERESPONSE"
        private const val BUNDLE_ARTICLETITLE = "BUNDLE_ARTICLETITLE"
        private const val BUNDLE_PAGE_ID = "BUNDLE_PAGE_ID"
        private const val BUNDLE_NEWSITEM_ID = "BUNDLE_NEWSITEM_ID"
        private const val BUNDLE_PAGE_POSITION = "BUNDLE_PAGE_POSITION"

        /**
         * A null articleTitle is read back as "" in onCreate.
         */
        fun newInstance(
            caller: IssueBottomSheetCaller,
            issueResponse: IssueResponse,
            articleTitle: String?,
            pageId: String?,
            newsItemId: String?,
            pagePosition: Int
        ) =
            IssueBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(BUNDLE_CALLER, caller)
                    putParcelable(BUNDLE_ISSUERESPONSE, issueResponse)
                    putString(BUNDLE_ARTICLETITLE, articleTitle)
                    putString(BUNDLE_PAGE_ID, pageId)
                    putString(BUNDLE_NEWSITEM_ID, newsItemId)
                    putInt(BUNDLE_PAGE_POSITION, pagePosition)
                }
            }

        /**
         * Lives in the companion, so it takes the fragment to reach its injected factory; it must
         * run after injection.
         */
        private fun createAdapter(fragment: IssueBottomSheetFragment): IssueItemAdapter {
            return fragment.issueItemAdapterFactory.create(
                AdapterType.ISSUE_BOTTOMSHEET
            )
        }
    }
}

/*
 * Shows the sub-issues of one issue as a horizontal list in a dialog titled with the main issue's
 * name and date. create stores both issues in the arguments. onCreate injects the dependencies and
 * reads the sub-issues, onCreateView hands them to an adapter from the factory, and onDestroyView
 * tells that adapter to drop its subscriptions. A tap on an issue is passed on to the parent
 * fragment when that is a MainBaseFragment. "Download all", shown only when the asset settings
 * allow it, opens every sub-issue that is not yet readable as a background download.
 */
package at.apa.pdfwlclient.ui.main.submutationsdialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.BundleCompat
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.di2.DialogFragmentWrapper
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.prefs.AssetSettings
import app.ui.DateUtil
import app.ui.binding.SubmutationDialogBinding
import app.ui.issueslist.AdapterType
import app.ui.issueslist.IssueItemAdapter
import app.ui.issueslist.IssueItemAdapterFactory
import app.ui.issueslist.IssueItemListener
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The sub-issues (mutations) of an issue, over the screen that asked for them: a tap opens one
 * there, "download all" loads them all in the background.
 */
class SubmutationsDialog : DialogFragment(), IssueItemListener {

    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    @Inject
    lateinit var issueOpenManager: IssueOpenManager

    @Inject
    lateinit var issueOpenActivityHandler: IssueOpenDispatcher

    @Inject
    lateinit var assetsHelper: AssetSettings

    @Inject
    lateinit var dateUtil: DateUtil

    private var adapter: IssueItemAdapter? = null

    private var subIssues: List<IssueResponse> = emptyList()

    /**
     * True only while the dialog is added, shown and not hidden, as Fragment.isVisible reports.
     */
    fun isDialogVisible() = isVisible

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs first, because onCreateView uses the injected factory, settings and date
        // formatter.
        APAWlApp[requireContext()].appComponent.createScreenComponent(DialogFragmentWrapper(this)).inject(this)
        setStyle(STYLE_NO_TITLE, 0)
        // A missing list gives an empty one, so the adapter and downloadAll then have nothing to
        // show or load.
        subIssues = BundleCompat.getParcelableArrayList(requireArguments(), BUNDLE_SUBISSUES, IssueResponse::class.java).orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = SubmutationDialogBinding.inflate(inflater, container, false)
        val mainIssue = BundleCompat.getParcelable(requireArguments(), BUNDLE_MAINISSUE, IssueResponse::class.java)
        // Without a main issue the title is set to null and stays empty; otherwise it reads as the
        // name, a comma and the formatted date.
        binding.submutationsTitle.text = mainIssue?.let { "${it.issueName}, ${dateUtil.formatDate(it.issueDate)}" }
        binding.closeButton.setOnClickListener { dismiss() }
        binding.submutationsDismissableview.setOnClickListener { dismiss() }
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        binding.submutationsDownloadall.visibility = if (assetsHelper.isShelfSubmutationsShowLoadall()) View.VISIBLE else View.GONE
        binding.submutationsDownloadall.setOnClickListener { downloadAll() }
        binding.submutationsRecyclerview.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        adapter = issueItemAdapterFactory.create(AdapterType.SUBMUTATION_DIALOG).also {
            it.setIssues(subIssues)
            binding.submutationsRecyclerview.adapter = it
        }
        return binding.root
    }

    /** The layout's parts take the width they are given: the window gives them the screen's. */
    override fun onStart() {
        super.onStart()
        // Set in onStart, once the dialog and its window exist; the width fills the window and the
        // height follows the list.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the adapter made in onCreateView; the field keeps the adapter so it can be
        // reached here.
        adapter?.unregisterSubscriptions()
    }

    private fun downloadAll() {
        lifecycleScope.launch {
            // Readable issues are skipped: of three sub-issues with one readable, two are opened,
            // one after the other, each flagged as a background download.
            subIssues.filter { !it.isReadable }.forEach {
                issueOpenManager.openIssue(it.issueId, IssueOpenMetaData(isBackgroundDownload = true), issueOpenActivityHandler, null)
            }
        }
    }

    /**
     * Nothing happens when the dialog has no parent fragment or the parent is of another type; the
     * position and the widget are not used.
     */
    override fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        (parentFragment as? MainBaseFragment)?.onIssueClick(issueResponse, false)
    }

    /**
     * A long press acts as a plain tap.
     */
    override fun onIssueLongClick(position: Int, issueResponse: IssueResponse) = onIssueClick(position, issueResponse, null)

    override fun onIssueDebugClick(issueResponse: IssueResponse) {}

    companion object {
        private const val BUNDLE_SUBISSUES = "BUNDLE_SUBISSUES"
        private const val BUNDLE_MAINISSUE = "BUNDLE_MAINISSUE"

        /**
         * The list is copied into an ArrayList because a Bundle stores lists of Parcelables only
         * as ArrayLists.
         */
        fun create(subIssues: List<IssueResponse>, mainIssue: IssueResponse) = SubmutationsDialog().apply {
            arguments = Bundle().apply {
                putParcelableArrayList(BUNDLE_SUBISSUES, ArrayList(subIssues))
                putParcelable(BUNDLE_MAINISSUE, mainIssue)
            }
        }
    }
}

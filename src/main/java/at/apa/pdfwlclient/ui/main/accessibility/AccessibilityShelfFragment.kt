/*
 * Shows a vertical list of accessibility issues and opens the one the user taps. The presenter is
 * injected in onCreate, the list and its adapter are built in onCreateView, and the view is
 * attached to the presenter in onViewCreated and detached in onDestroyView. The issues and the
 * region name load in two separate coroutines. Whatever list arrives through onIssuesLoaded is
 * cached in issues and pushed into the adapter. Later resumes ask the presenter to refresh that
 * cached list. Network callbacks hide or show the whole list container.
 */
package at.apa.pdfwlclient.ui.main.accessibility

import accessibilityshelf.AccessibilityShelfPresenter
import accessibilityshelf.AccessibilityShelfView
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.AccessibilityIssue
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.FragmentAccessibilityBinding
import extensions.addDivider
import extensions.show
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.stats.StatsWrapperDefault

@StabilityInferred(parameters = 0)
class AccessibilityShelfFragment : MainBaseFragment(), AccessibilityShelfView {

    companion object

    @Inject
    lateinit var accessibilityShelfPresenter: AccessibilityShelfPresenter

    private lateinit var binding: FragmentAccessibilityBinding

    /**
     * Created in setupRecyclerView during onCreateView. Before that it is null, so the safe calls
     * on it do nothing.
     */
    private var adapter: IssueAdapter? = null

    /**
     * Stays empty until the first onIssuesLoaded, so the first onResume skips the refresh.
     */
    private var issues: List<AccessibilityIssue> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before onViewCreated touches the lateinit presenter, or that access throws.
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Uses the fragment's own layoutInflater, not the inflater parameter. The root is not
        // attached to the container here because the fragment manager adds it.
        binding = FragmentAccessibilityBinding.inflate(layoutInflater, container, false)
        setupRecyclerView()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before either load is launched, so the presenter has a view to report to.
        accessibilityShelfPresenter.attachView(this)
        // The coroutines live in the fragment's lifecycleScope, so both are cancelled when the
        // fragment is destroyed.
        lifecycleScope.launch {
            accessibilityShelfPresenter.loadIssues()
        }
        lifecycleScope.launch {
            accessibilityShelfPresenter.loadRegionName()
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes only once a list has arrived, and hands the presenter the current list to
        // compare against.
        if (issues.isNotEmpty()) {
            lifecycleScope.launch {
                accessibilityShelfPresenter.refreshIssues(issues)
            }
        }

        statsManager.track(StatsWrapperDefault(StatsEvent.AccessibilityShelf))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        accessibilityShelfPresenter.detachView()
    }

    override fun showRegionName(regionName: String) {
        binding.accessibilityHeader.text = regionName
        binding.accessibilityHeader.show()
    }

    /**
     * The list is kept for the refresh in onResume as well as shown.
     */
    override fun onIssuesLoaded(accessibilityIssues: List<AccessibilityIssue>) {
        issues = accessibilityIssues
        adapter?.submitIssues(accessibilityIssues)
    }

    // Network
    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.accessibilityCoordinator.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // INVISIBLE keeps the container's space in the layout, unlike GONE.
        binding.accessibilityCoordinator.visibility = View.INVISIBLE
    }

    // MainBaseFragment
    override val screenTitle: String
        get() = getString(R.string.bottombar_menu_accessibilityshelf)

    override val screenName: String
        get() = "MAIN_ACCESSIBILITYSHELF"

    private fun setupRecyclerView() {
        adapter = IssueAdapter()
        binding.recyclerview.layoutManager = LinearLayoutManager(requireActivity())
        binding.recyclerview.adapter = adapter
        binding.recyclerview.addDivider(R.drawable.divider_accessibility_shelf)

        // Every row tap is routed to onIssueClicked.
        adapter?.setOnIssueClickListener { issue ->
            onIssueClicked(issue)
        }
    }

    private fun onIssueClicked(issue: AccessibilityIssue) {
        // A downloaded issue opens AccessibilityIssueActivity by issueId. Any other issue goes
        // through openIssueById from the base fragment.
        if (issue.isDownloaded) {
            startActivity(
                AccessibilityIssueActivity.createIntent(
                    requireActivity(),
                    issue.issueId
                )
            )
        } else {
            openIssueById(issue.issueId)
        }
    }

    /**
     * An inner class, so binding can call the fragment's getString.
     */
    inner class IssueAdapter(private var dataSet: List<AccessibilityIssue> = listOf()) :
        RecyclerView.Adapter<IssueAdapter.IssueViewHolder>() {

        fun submitIssues(accessibilityIssues: List<AccessibilityIssue>) {
            dataSet = accessibilityIssues
            // Redraws every row, because no diffing is done.
            notifyDataSetChanged()
        }

        private var listener: ((AccessibilityIssue) -> Unit)? = null

        fun setOnIssueClickListener(f: ((AccessibilityIssue) -> Unit)?) {
            this.listener = f
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): IssueViewHolder {
            val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.item_accessibilityshelf, viewGroup, false)
            return IssueViewHolder(view)
        }

        private fun invokeItemClick(it: AccessibilityIssue, view: View) {
            listener?.invoke(it)
        }

        override fun onBindViewHolder(viewHolder: IssueViewHolder, position: Int) {
            val name = dataSet[position]
            // For an issue with date text D, a downloaded issue reads "D <readable string>" and
            // one that is not downloaded reads just "D".
            val suffix = if (name.isDownloaded) " ${getString(R.string.accessibility_talkback_shelf_readable)}" else ""
            viewHolder.issueNameView.text = "${name.date}$suffix"
            // The listener is set again on every bind because recycled holders move between
            // positions; it captures the issue at this position.
            viewHolder.issueNameView.setOnClickListener {
                invokeItemClick(name, it)
            }
        }

        override fun getItemCount() = dataSet.size

        inner class IssueViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val issueNameView: TextView = itemView.findViewById(R.id.accessibility_shelf_issuename)
        }
    }
}

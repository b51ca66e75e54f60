/*
 * Shows one issue's accessibility sections as a list and starts text-to-speech playback for a
 * tapped section. onCreate reads the issue id from the intent, injects the presenter, attaches
 * itself as the presenter's view and then starts loading in lifecycleScope. The presenter answers
 * through onAccessibilityIssueUiDataFetched, which swaps the progress bar for the list, fills the
 * header and builds a RessortAdapter. A tap on a section with items opens AudioTTSPlaylistActivity
 * at that section's first item.
 */
package at.apa.pdfwlclient.ui.main.accessibility

import logging.Logger
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import extensions.addDivider
import extensions.show
import app.ui.binding.AccessibilityIssueBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import issuepresenter.AccessibilityIssuePresenter
import issuepresenter.AccessibilityIssueView
import issuedata.AccessibilityIssueUiData
import issuedata.AccessibilityRessort

class AccessibilityIssueActivity: BaseActivity(), AccessibilityIssueView {

    //--- public values ---

    companion object
    {
        // The extra key must match the one read in onCreate, which throws when the id is absent.
        fun createIntent(activity: Activity, issueId: String): Intent
        {
            val intent = Intent(activity, AccessibilityIssueActivity::class.java)
            intent.putExtra("EXTRA_ISSUE_ID", issueId)
            return intent
        }
    }

    //--- injected ---

    @Inject
    lateinit var accessibilityIssuePresenter: AccessibilityIssuePresenter

    @Inject
    lateinit var statsManager: StatsManager

    //--- private values ---

    private lateinit var binding: AccessibilityIssueBinding
    /**
     * Set in onCreate before any fetch or click can read it; reading it earlier throws.
     */
    private lateinit var issueId: String

    //--- lifecycle ---

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the presenter or statsManager are used, since both are lateinit fields
        // filled by injection.
        activityComponent.inject(this)

        binding = AccessibilityIssueBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.toolbarContainer.toolbar)

        // A missing extra makes error() throw IllegalStateException, so the activity fails at
        // start instead of loading with no id.
        issueId = intent.getStringExtra("EXTRA_ISSUE_ID") ?: error("Must pass issue id with key EXTRA_ISSUE_ID to activity.")

        Logger.log("Accessibility -> issue id: $issueId")

        setSupportActionBar(binding.toolbarContainer.toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // An empty title leaves only the up arrow visible in the toolbar.
        supportActionBar?.title = ""



        // Attached before fetchIssueData so the presenter has a view to deliver the loaded data
        // to.
        accessibilityIssuePresenter.attachView(this)
        fetchIssueData()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes this screen and returns to whatever started it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, so coming back from the playlist records the overview again.
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.AccessibilityRessortOverview))
    }

    //--- public methods ---

    override fun onAccessibilityIssueUiDataFetched(accessibilityIssueUiData: AccessibilityIssueUiData)
    {
        // Reached only through the presenter after loadIssueData; it replaces the loading state
        // set in fetchIssueData.
        Logger.log("Accessibility -> onAccessibilityIssueUiDataFetched() with ui data: $accessibilityIssueUiData")

        // show ressorts
        binding.loadingProgress.visibility = View.GONE
        binding.ressortRecycler.visibility = View.VISIBLE

        // show header
        binding.accessibilityIssueHeader.text = "${accessibilityIssueUiData.count} ${accessibilityIssueUiData.label}"
        binding.accessibilityIssueHeader.show()

        // show ressort list
        val ressortAdapter = RessortAdapter(this, accessibilityIssueUiData.ressorts)
        binding.ressortRecycler.layoutManager = LinearLayoutManager(this)
        binding.ressortRecycler.adapter = ressortAdapter
        binding.ressortRecycler.addDivider(R.drawable.divider_accessibility_shelf)

        ressortAdapter.setOnItemClickListener { ressort ->
            val firstItem = ressort.items.firstOrNull()
            if (firstItem != null) {
                // Playback starts at the first item, identified by its ownerId and id, within this
                // issue.
                AudioTTSPlaylistActivity.launch(this, AudioTTSPlaylistActivity.TTSType.Accessibility, issueId, firstItem.ownerId, firstItem.id)
            }
        }
    }

    //--- private methods ---

    private fun fetchIssueData()
    {
        // Loading state: progress shown and list hidden until the presenter's callback reverses
        // both.
        binding.loadingProgress.visibility = View.VISIBLE
        binding.ressortRecycler.visibility = View.GONE

        // The coroutine is tied to the activity lifecycle and is cancelled when the activity is
        // destroyed.
        lifecycleScope.launch {
            accessibilityIssuePresenter.loadIssueData(issueId)
        }
    }

    //--- inner classes ---

    private class RessortAdapter(
        private val context: Context,
        private val ressorts: List<AccessibilityRessort>
    ): RecyclerView.Adapter<RessortAdapter.RessortViewHolder>()
    {
        /**
         * Null until setOnItemClickListener is called; taps before then do nothing.
         */
        private var onItemClickListener: ((AccessibilityRessort) -> Unit)? = null

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RessortViewHolder
        {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_accessibility_issue_ressort, parent, false)
            return RessortViewHolder(view)
        }

        override fun onBindViewHolder(holder: RessortViewHolder, position: Int)
        {
            val ressort = ressorts[position]

            // The format string receives title, subtitle, description and the item count, in that
            // order.
            holder.textView.text = context.getString(R.string.accessibility_issue_ressort_description,
                ressort.title, ressort.subtitle, ressort.description, ressort.items.size)
            // The else branch matters because view holders are reused; without it an empty section
            // could keep a listener bound for an earlier row.
            if (ressort.items.isNotEmpty()) {
                holder.textView.setOnClickListener { onItemClickListener?.invoke(ressort) }
            } else {
                holder.textView.setOnClickListener(null)
            }
        }

        fun setOnItemClickListener(listener: ((AccessibilityRessort) -> Unit)?)
        {
            onItemClickListener = listener
        }

        override fun getItemCount(): Int = ressorts.size

        class RessortViewHolder(view: View): RecyclerView.ViewHolder(view)
        {
            /**
             * The inflated row layout must contain this id, or assigning the lookup result to this
             * non-null field throws.
             */
            val textView: TextView = view.findViewById(R.id.accessibility_issue_ressort_wrapper)
        }
    }
}

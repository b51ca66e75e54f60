/*
 * Feeds a RecyclerView with issue cards and keeps each card's download, readability, active and
 * spinner state in step with app-wide event streams. The item layout and sizing mode are chosen
 * once per adapter from AdapterType in itemConfig, which every IssueViewHolder receives. setIssues
 * replaces the list and starts two main-thread collectors, one for download progress and one for
 * IssueEventBus events. These collectors change the IssueResponse objects in place and post
 * integer payloads through notifyItemChanged, and bindIssuePayloads turns each payload into a
 * targeted holder update instead of a full rebind. The collectors keep running until
 * unregisterSubscriptions cancels them.
 */
package app.ui.issueslist

import logging.Logger
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.download.IssueLoader
import app.events.DownloadProgress
import app.events.IssueEvent
import app.events.IssueEventBus
import app.events.ProgressState
import app.events.ProgressStateHolder
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.ui.DateUtil
import app.ui.DeviceHelper
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.submutationsdialog.SubmutationsDialog
import at.apa.pdfwlclient.whitelabel.R
import java.util.Hashtable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

/**
 * spanCount, position and dashboardWidget are read only by the two WIDGET_LATESTISSUES configs;
 * listener goes to each holder and is also checked for visibility before progress redraws.
 */
class IssueItemAdapter(
  private val type: AdapterType,
  private val widgetIndex: Int,
  private val spanCount: Int,
  private val position: Int,
  private val dashboardWidget: DashboardWidget?,
  private val context: Context,
  private val listener: Fragment,
  private val deviceHelper: DeviceHelper,
  private val assetsHelper: AssetSettings,
  private val dateUtil: DateUtil,
  private val preferencesHelper: AppPreferences,
  private val issueDownloadManager: IssueLoader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
  /**
   * Indices in this list are the adapter positions used in every notify call, and its
   * IssueResponse objects are changed in place by the event handlers.
   */
  private val issues = mutableListOf<IssueResponse>()
  /**
   * A null job means no collector is running; registerSubscriptions checks these so that repeated
   * setIssues calls do not start duplicate collectors.
   */
  private var issueEventJob: Job? = null
  /**
   * This job holds the download-progress collector; delete events arrive through issueEventJob.
   */
  private var deleteEventJob: Job? = null
  /**
   * Evaluated once at construction, so every view holder created by this adapter shares the same
   * layout and size rules.
   */
  private val itemConfig = when (type) {
    AdapterType.GRIDSHELF -> {
      val fixedWidth = context.resources.getDimension(R.dimen.issues_gridview_fixed_width).toInt()
      // Only the highlighted-first-row variant gets a computed height: the multishelf row height
      // divided by the divisor, truncated (e.g. 300.0f / 1.5f = 200).
      val fixedHeight = if (assetsHelper.isGridshelfHighlightFirstRow()) {
        (context.resources.getDimension(R.dimen.multishelf_recyclerview_fixed_height) / ResourcesCompat.getFloat(
          context.resources,
          R.dimen.multishelf_fixedissueheight_divisor
        )).toInt()
      } else {
        -1
      }
      val previewType = if (assetsHelper.isGridshelfHighlightFirstRow()) {
        IssueSizeMode.FIXED_WIDTH_HERO
      } else {
        IssueSizeMode.FIXED_WIDTH
      }
      IssueItemConfig(
        R.layout.item_issue_fixedwidth,
        type,
        previewType,
        fixedWidth,
        fixedHeight
      )
    }

    AdapterType.MULTISHELF -> {
      val fixedHeight = (context.resources.getDimension(R.dimen.multishelf_recyclerview_fixed_height) / ResourcesCompat.getFloat(
        context.resources,
        R.dimen.multishelf_fixedissueheight_divisor
      )).toInt()
      // The hero mode applies only to the first widget (widgetIndex 0), and only when the asset
      // flag is on.
      val previewProportion =
        if (assetsHelper.isMultishelfHighlightFirstRow() && widgetIndex == 0) {
          IssueSizeMode.FIXED_HEIGHT_HERO
        } else {
          IssueSizeMode.FIXED_HEIGHT
        }
      IssueItemConfig(
        R.layout.item_issue_fixedheight,
        type,
        previewProportion,
        -1,
        fixedHeight
      )
    }

    AdapterType.MYISSUES -> {
      val fixedWidth = context.resources.getDimension(R.dimen.issues_gridview_fixed_width).toInt()
      IssueItemConfig(
        R.layout.item_issue_fixedwidth,
        type,
        IssueSizeMode.FIXED_WIDTH,
        fixedWidth,
        -1
      )
    }

    AdapterType.ISSUE_BOTTOMSHEET -> {
      val fixedHeight =
        context.resources.getDimension(R.dimen.bottomsheet_issue_fixed_height).toInt()
      IssueItemConfig(
        R.layout.item_issue_fixedheight,
        type,
        IssueSizeMode.FIXED_HEIGHT,
        -1,
        fixedHeight
      )
    }

    AdapterType.SUBMUTATION_DIALOG -> {
      // Same height formula as multishelf, but with a divisor specific to the submutations dialog.
      val previewProportionOverrideMultiplicator = ResourcesCompat.getFloat(
        context.resources,
        R.dimen.submutations_shelf_fixedissueheight_divisor
      )
      val fixedHeight =
        (context.resources.getDimension(R.dimen.multishelf_recyclerview_fixed_height) / previewProportionOverrideMultiplicator).toInt()
      IssueItemConfig(
        R.layout.item_issue_fixedheight,
        type,
        IssueSizeMode.FIXED_HEIGHT,
        -1,
        fixedHeight
      )
    }

    // Both widget configs pass spanCount, position and dashboardWidget instead of resource-based
    // sizes.
    AdapterType.WIDGET_LATESTISSUES_PAGER -> IssueItemConfig(
      R.layout.item_issue_viewpager,
      type,
      IssueSizeMode.FIXED_HEIGHT,
      spanCount,
      position,
      dashboardWidget
    )

    AdapterType.WIDGET_LATESTISSUES_LIST -> IssueItemConfig(
      R.layout.item_issue_fixedheight,
      type,
      IssueSizeMode.FIXED_HEIGHT,
      spanCount,
      position,
      dashboardWidget
    )
  }

  init {
    Logger.tree.log("IssueItemAdapter -> type=$type")
  }

  /**
   * Codes sent with notifyItemChanged and decoded in bindIssuePayloads; they only need to be
   * distinct from each other.
   */
  companion object {
    const val PAYLOAD_DOWNLOAD_PROGRESS_UPDATE = 1
    const val PAYLOAD_SELECTED = 2
    const val PAYLOAD_UNSELECTED = 3
    const val PAYLOAD_SHOW_SPINNER = 6
    const val PAYLOAD_HIDE_SPINNER = 7
    const val PAYLOAD_DOWNLOAD_ACTIVE_UPDATE = 10
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    bindIssue(holder as IssueViewHolder, position)
  }

  override fun onBindViewHolder(
    holder: RecyclerView.ViewHolder,
    position: Int,
    payloads: MutableList<Any>
  ) {
    bindIssuePayloads(holder as IssueViewHolder, position, payloads)
  }

  /**
   * An empty list is ignored. In MYISSUES the deleted issues leave the list; every other view
   * keeps the card and resets it through markIssueDeleted.
   */
  private fun handleDeleteIssueEvent(issueIds: List<String>) {
    Logger.tree.log("${logTag()} -> handleDeleteIssueEvent issueIds: $issueIds")
    if (issueIds.isNotEmpty()) {
      if (type == AdapterType.MYISSUES) {
        Logger.tree.log("IssueEvent -> Removing deleted issue (triggered from automatic deletion) from my issues view")
        removeIssues(issueIds)
      } else {
        issueIds.forEach { issueId: String -> markIssueDeleted(issueId) }
      }
    }
  }

  private fun logTag(): String {
    return "IssueItemAdapter ($type)"
  }

  private fun registerSubscriptions() {
    Logger.tree.log("${logTag()} -> registerSubscriptions")
    if (deleteEventJob == null) {
      deleteEventJob = CoroutineScope(Dispatchers.Main).launch {
        // Only non-null states with at least one entry reach updateDownloadProgress.
        ProgressStateHolder.progressStates.filterNotNull()
          .collect { downloadProgressState: ProgressState ->
            if (downloadProgressState.states.isNotEmpty()) {
              updateDownloadProgress(downloadProgressState.states)
            }
          }
      }
    }

    if (issueEventJob == null) {
      issueEventJob =
        CoroutineScope(Dispatchers.Main).launch {
          IssueEventBus.events.collect { issueEvent: IssueEvent ->
            when (issueEvent) {
              is IssueEvent.IsReadable -> {
                Logger.tree.log("${logTag()} -> IssueEvent.IsReadable -> issueId=${issueEvent.issue.id}")
                updateIssueDownloaded(issueEvent.issue.id)
              }

              is IssueEvent.DeletedStatus -> {
                Logger.tree.log("${logTag()} -> IssueEvent -> collect DeletedStatus event: $issueEvent")
                handleDeleteIssueEvent(issueEvent.issueIds)
              }

              is IssueEvent.ActiveStatus -> {
                Logger.tree.log("${logTag()} -> IssueEvent -> collect ActiveStatus event: $issueEvent")
                toggleActiveIcon(issueEvent.issueId, issueEvent.isActive)
              }

              is IssueEvent.CenterSpinner -> {
                Logger.tree.log("${logTag()} -> IssueEvent -> collect CenterSpinner event: $issueEvent")
                val index = indexOfIssue(issueEvent.issueId)
                // Spinner visibility is not stored on the issue; it exists only in the payload
                // applied to the currently bound holder.
                val payload = if (issueEvent.showSpinner) {
                  PAYLOAD_SHOW_SPINNER
                } else {
                  PAYLOAD_HIDE_SPINNER
                }
                notifyItemChanged(index, payload)
              }

              else -> {}
            }
          }
        }
    }
  }

  /**
   * Progress is capped at 100 before it is stored. A redraw happens when the download is complete
   * or the hosting fragment or dialog is visible; any other listener type redraws only at
   * completion. Example: 42 while the BaseFragment is hidden is stored without a notify, and 130
   * is stored as 100 and notified. A stored value of -1 is never redrawn here.
   */
  private fun updateDownloadProgress(progressMap: Hashtable<String, DownloadProgress>) {
    issues.forEachIndexed { i, issue ->
      val progress = progressMap[issue.issueId]
      if (progress != null) {
        issue.downloadProgress = progress.progress.coerceAtMost(100f)
        issue.isDownloadPaused = progress.paused
        val readyToUpdate = if (issue.downloadProgress >= 100f) {
          true
        } else {
          when (val frag = listener) {
            is BaseFragment -> frag.isFragmentVisible
            is SubmutationsDialog -> frag.isDialogVisible()
            else -> false
          }
        }
        if (readyToUpdate && issue.downloadProgress != -1f) {
          notifyItemChanged(i, PAYLOAD_DOWNLOAD_PROGRESS_UPDATE)
        }
      }
    }
  }

  fun addIssues(issueList: List<IssueResponse>) {
    issues.addAll(issueList)
  }

  fun getIssue(index: Int): IssueResponse {
    return issues[index]
  }

  override fun getItemCount(): Int {
    return issues.size
  }

  /**
   * Linear scan; returns the first matching index, or -1 when the id is absent.
   */
  fun indexOfIssue(issueId: String): Int {
    issues.forEachIndexed { i, issue ->
      if (issue.issueId == issueId) {
        return i
      }
    }
    return -1
  }

  fun bindIssue(holder: IssueViewHolder, position: Int) {
    holder.bind(issues[position], position)
  }

  fun bindIssuePayloads(holder: IssueViewHolder, position: Int, payloads: MutableList<Any>) {
    when {
      // With no payloads, the base implementation falls through to the full
      // onBindViewHolder(holder, position).
      payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
      else -> payloads.forEach { payload ->
        when (payload) {
          is Int -> {
            // Several payloads are applied in order; unknown Int codes and non-Int payloads are
            // ignored.
            when (payload) {
              PAYLOAD_SELECTED -> holder.setOverlayVisible(position, visible = true)
              PAYLOAD_UNSELECTED -> holder.setOverlayVisible(position, visible = false)
              PAYLOAD_SHOW_SPINNER -> holder.setSpinnerVisible(position, visible = true)
              PAYLOAD_HIDE_SPINNER -> holder.setSpinnerVisible(position, visible = false)
              PAYLOAD_DOWNLOAD_PROGRESS_UPDATE -> holder.updateDownloadIcon(
                issues[position],
                true
              )

              PAYLOAD_DOWNLOAD_ACTIVE_UPDATE -> holder.updateActiveIcon(issues[position])
            }
          }
        }
      }
    }
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IssueViewHolder {
    val view = LayoutInflater.from(parent.context).inflate(itemConfig.layoutId, parent, false)
    return IssueViewHolder(
      view,
      listener,
      itemConfig,
      deviceHelper = deviceHelper,
      assetsHelper = assetsHelper,
      dateUtil = dateUtil,
      preferencesHelper = preferencesHelper,
      issueDownloadManager = issueDownloadManager
    )
  }

  /**
   * Adds only a log line to the default recycle handling.
   */
  fun recycleIssue(holder: IssueViewHolder) {
    super.onViewRecycled(holder)
    Logger.tree.log("${logTag()} -> onViewRecycled position=${holder.layoutPosition}")
  }

  override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
    recycleIssue(holder as IssueViewHolder)
  }

  fun removeIssues(issueIds: List<String>) {
    Logger.tree.log("${logTag()} -> removeItems $issueIds")
    // Walk backwards so removals don't shift the indices still to be visited
    for (index in issues.size - 1 downTo 0) {
      if (issueIds.contains(issues[index].issueId)) {
        issues.removeAt(index)
        notifyItemRemoved(index)
      } else {
        // Items that stay are still rebound fully, without a payload.
        notifyItemChanged(index)
      }
    }
  }

  /**
   * Nothing is notified here, so the RecyclerView shows the new list only after the caller
   * notifies it or attaches the adapter.
   */
  fun setIssues(issueList: List<IssueResponse>) {
    registerSubscriptions()
    issues.clear()
    issues.addAll(issueList)
  }

  /**
   * Does nothing when the issue is not listed; the flag is kept on the model so later full binds
   * show it too.
   */
  fun toggleActiveIcon(issueId: String, active: Boolean) {
    val issue = issues.find { it.issueId == issueId }
    if (issue != null) {
      Logger.tree.log("${logTag()} -> toggleActiveIcon $issueId")
      issue.isActive = active
      notifyItemChanged(
        indexOfIssue(issueId),
        PAYLOAD_DOWNLOAD_ACTIVE_UPDATE
      )
    }
  }

  fun markIssueDeleted(issueId: String) {
    val issue = issues.find { it.issueId == issueId }
    if (issue != null) {
      Logger.tree.log("${logTag()} -> toggleDownloadIconAfterDelete $issueId")
      // Resets the card to purchased-but-not-downloaded, with -1 as the progress value.
      issue.isReadable = false
      issue.isAlreadyPurchased = true
      issue.downloadProgress = -1f
      notifyItemChanged(
        indexOfIssue(issueId),
        PAYLOAD_DOWNLOAD_PROGRESS_UPDATE
      )
    }
  }

  /**
   * Nulling the jobs after cancelling lets a later setIssues register fresh collectors.
   */
  fun unregisterSubscriptions() {
    Logger.tree.log("${logTag()} -> unregisterSubscriptions")
    issueEventJob?.cancel()
    issueEventJob = null
    deleteEventJob?.cancel()
    deleteEventJob = null
  }

  /**
   * An issue is treated as a bundle parent when its first sub-issue has the given id; that parent
   * is marked purchased and redrawn. The issue with the id itself becomes readable. An issue
   * matching both checks is notified twice with the same payload.
   */
  fun updateIssueDownloaded(issueId: String) {
    issues.forEachIndexed { i, issue ->
      val subIssues = issue.subIssues
      if (!subIssues.isNullOrEmpty() && subIssues[0].issueId == issueId) {
        Logger.tree.log("${logTag()} -> updateIssueDownloaded update buendel: ${issue.issueId}")
        issue.isAlreadyPurchased = true
        notifyItemChanged(i, PAYLOAD_DOWNLOAD_PROGRESS_UPDATE)
      }
      if (issue.issueId == issueId) {
        Logger.tree.log("${logTag()} -> updateIssueDownloaded $issueId")
        issue.isReadable = true
        notifyItemChanged(i, PAYLOAD_DOWNLOAD_PROGRESS_UPDATE)
      }
    }
  }
}

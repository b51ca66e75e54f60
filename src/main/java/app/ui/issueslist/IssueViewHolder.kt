/*
 * Draws one issue in any of the issue lists and routes its clicks to the fragment it was given.
 * bind sizes the cover first, then fills the image, texts and icons from the issue and applies the
 * widget's colours when there is one. It then sets the download, active, spinner and selection
 * state before attaching click handlers. updateDownloadIcon, updateActiveIcon, setSpinnerVisible
 * and setOverlayVisible are public, so one part of a bound holder can be refreshed without
 * rebinding it.
 */
package app.ui.issueslist

import android.content.res.ColorStateList
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.download.IssueLoader
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.ui.DateUtil
import app.ui.DeviceHelper
import app.ui.binding.IssueItemBinding
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.personal.myissues.MyIssuesFragment
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.Glide

/**
 * One cover of an issue list: the thumbnail sized as [itemConfig] says, date and name, whether the
 * issue is readable, its download progress (with pause and resume), and for admins whether it is
 * active. Clicks go to [listener], which must be an [IssueItemListener].
 */
class IssueViewHolder(
    view: View,
    private val listener: Fragment,
    private val itemConfig: IssueItemConfig,
    private val deviceHelper: DeviceHelper,
    private val assetsHelper: AssetSettings,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val issueDownloadManager: IssueLoader
) : RecyclerView.ViewHolder(view) {

    /**
     * Made once, when the holder is created; every later bind writes into these same views.
     */
    private val binding = IssueItemBinding.bind(view)

    fun bind(issue: IssueResponse, position: Int) {
        sizeCover(issue)
        Glide.with(binding.thumbnailImage.context).load(issue.firstPageThumbUrl).into(binding.thumbnailImage)
        // A null or empty banderole URL hides the view and loads nothing.
        binding.imageviewBanderole.visibility = if (issue.banderoleUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
        issue.banderoleUrl?.takeIf { it.isNotEmpty() }?.let { Glide.with(binding.imageviewBanderole.context).load(it).into(binding.imageviewBanderole) }

        // An asset setting chooses whether this text view shows the mutation's name or the
        // formatted issue date.
        binding.textviewDate.text = if (assetsHelper.isShowMutationNameInsteadOfIssueDate) issue.mutation.name else dateUtil.formatDate(issue.issueDate)
        binding.textviewIssuename.text = issue.issueName
        binding.textviewIssuename.visibility = if (assetsHelper.isMultishelfGridshelfShowIssuename()) View.VISIBLE else View.GONE
        // A colour of 0 leaves that view's colour as it is, and lists without a dashboard widget
        // skip both colours.
        itemConfig.dashboardWidget?.let { widget ->
            if (widget.issueDateColor != 0) binding.textviewDate.setTextColor(widget.issueDateColor)
            if (widget.issueStatusIconColor != 0) binding.imageviewStatus.imageTintList = ColorStateList.valueOf(widget.issueStatusIconColor)
        }
        binding.imageviewBundle.visibility = if (issue.hasSubIssues) View.VISIBLE else View.GONE
        binding.debugInfo.visibility = if (preferencesHelper.developerMode) View.VISIBLE else View.GONE
        binding.issueId.text = issue.issueId

        updateDownloadIcon(issue, false)
        updateActiveIcon(issue)
        setSpinnerVisible(position, false)
        // Only a MyIssuesFragment has a selection mode. For any other fragment the as? cast gives
        // null, and both the selection mark and the overlay are hidden.
        val myIssues = listener as? MyIssuesFragment
        binding.ivIssueSelection.visibility = if (myIssues?.isActionModeActive == true) View.VISIBLE else View.GONE
        // The overlay needs both conditions: selection mode is active and the position passed to
        // bind is selected.
        setOverlayVisible(position, myIssues?.isActionModeActive == true && myIssues.isSelected(position))

        // Throws ClassCastException on the first bind if the fragment does not implement
        // IssueItemListener.
        val itemListener = listener as IssueItemListener
        // bindingAdapterPosition is read at click time, so a holder that has moved since bind
        // reports its current position, or -1 once it has left the adapter. The issue, by
        // contrast, is the one captured at bind.
        binding.cardView.setOnClickListener { itemListener.onIssueClick(bindingAdapterPosition, issue, itemConfig.dashboardWidget) }
        // Returning true consumes the long click, so no normal click follows it.
        binding.cardView.setOnLongClickListener {
            itemListener.onIssueLongClick(bindingAdapterPosition, issue)
            true
        }
        binding.debugInfo.setOnClickListener { itemListener.onIssueDebugClick(issue) }
        binding.playPauseButton.setOnClickListener {
            // A paused download is resumed, a running one paused.
            if (issue.isDownloadPaused) issueDownloadManager.requestGroupCancel(issue.issueId) else issueDownloadManager.requestGroupUnload(issue.issueId)
        }
    }

    /** The fixed side from the config (half as large again for a hero), the other from the thumbnail's proportions. */
    private fun sizeCover(issue: IssueResponse) {
        // Either hero mode scales the fixed side by 1.5.
        val hero = itemConfig.sizeMode == IssueSizeMode.FIXED_WIDTH_HERO || itemConfig.sizeMode == IssueSizeMode.FIXED_HEIGHT_HERO
        val scale = if (hero) 1.5f else 1f
        // The ratio is height over width, so a 1000 by 1400 thumbnail gives 1.4. The fallback is
        // also 1.4 when either side is not positive.
        val ratio = if (issue.thumbWidth > 0 && issue.thumbHeight > 0) issue.thumbHeight.toFloat() / issue.thumbWidth else 1.4f
        var width = -1
        var height = -1
        when (itemConfig.sizeMode) {
            // Example: fixedWidth 200 with no fixedHeight gives width 200 and height 200 × 1.4 =
            // 280; as a hero, 300 by 420. A positive fixedHeight overrides the ratio and is scaled
            // the same way.
            IssueSizeMode.FIXED_WIDTH, IssueSizeMode.FIXED_WIDTH_HERO -> if (itemConfig.fixedWidth > 0) {
                width = (itemConfig.fixedWidth * scale).toInt()
                height = if (itemConfig.fixedHeight > 0) (itemConfig.fixedHeight * scale).toInt() else (width * ratio).toInt()
            }
            // Example: fixedHeight 280 with ratio 1.4 gives width 280 / 1.4 = 200; as a hero,
            // height 420 and width 300. fixedWidth is ignored in these modes.
            IssueSizeMode.FIXED_HEIGHT, IssueSizeMode.FIXED_HEIGHT_HERO -> if (itemConfig.fixedHeight > 0) {
                height = (itemConfig.fixedHeight * scale).toInt()
                width = (height / ratio).toInt()
            }
        }
        // If no positive width came out, for instance fixedWidth -1 in a FIXED_WIDTH mode, nothing
        // is resized and the views keep their current layout params.
        if (width > 0) {
            // Reassigning the params, rather than only changing their fields, makes the view
            // request a new layout.
            binding.cardView.layoutParams = binding.cardView.layoutParams.apply { this.width = width }
            binding.thumbnailImage.layoutParams = binding.thumbnailImage.layoutParams.apply {
                this.width = width
                this.height = height
            }
        }
    }

    /** The selection overlay of a list in selection mode. */
    fun setOverlayVisible(position: Int, visible: Boolean) {
        binding.ivIssueSelectionOverlay.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The spinner over the cover while the issue is being opened. */
    fun setSpinnerVisible(position: Int, visible: Boolean) {
        binding.progressbarCenter.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The progress ring while the issue downloads (0 to under 100 percent), with its pause/resume
     * button; the status icon while it is not readable and not downloading.
     */
    fun updateDownloadIcon(issue: IssueResponse, animate: Boolean) {
        // Negative progress counts as not downloading, and so do 100 and any readable issue.
        // Progress 42 on an unreadable issue shows the ring; 100 does not.
        val downloading = issue.downloadProgress >= 0f && issue.downloadProgress < 100f && !issue.isReadable
        binding.progressContainer.visibility = if (downloading) View.VISIBLE else View.GONE
        // The button always has the container's visibility, so pause and resume are offered only
        // while the ring shows.
        binding.playPauseButton.visibility = binding.progressContainer.visibility
        binding.playPauseIcon.setImageResource(if (issue.isDownloadPaused) R.drawable.ic_play_circle_outline_24dp else R.drawable.ic_play_pause_shape)
        // Clamped, then scaled by 100: 42.5 percent becomes 4250, and -1 becomes 0.
        val progress = (issue.downloadProgress.coerceIn(0f, 100f) * 100).toInt()
        if (animate) binding.downloadProgress.setAnimatedProgress(progress) else binding.downloadProgress.progress = progress
        // Needs an issue that is neither readable nor downloading, so the status icon and the ring
        // are never visible together.
        binding.imageviewStatus.visibility = if (!issue.isReadable && !downloading) View.VISIBLE else View.GONE
    }

    /** Admins see which issues are switched inactive. */
    fun updateActiveIcon(issue: IssueResponse) {
        // Both conditions must hold, so for non-admins the icon is always hidden.
        binding.imageviewActive.visibility = if (deviceHelper.isAdmin() && !issue.isActive) View.VISIBLE else View.GONE
    }
}

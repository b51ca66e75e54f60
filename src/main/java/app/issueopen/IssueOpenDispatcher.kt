/*
 * Turns the steps of opening an issue into Android UI, all against the single Activity passed in.
 * It starts reader screens through intents and shows modal AlertDialogs whose buttons only call
 * the lambdas the caller supplies, so the dialogs themselves decide nothing. It also finds and
 * dismisses the issue bottom sheet, whether the activity hosts it or a child fragment manager
 * does. handleOnActivityResultForIssueOpening closes the loop: a matching result from a launched
 * screen carries an issue id, which goes back to IssueOpenManager.openIssue with this dispatcher
 * as the opener.
 */
package app.issueopen

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import androidx.activity.result.ActivityResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.dialog.offline.OfflineInfoBottomSheetFragment
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger
import app.ui.Toaster
import app.ui.binding.IssueDialogLayoutBinding

/**
 * The activity supplies every intent, string and dialog context; issueOpenManager is used only
 * when re-opening an issue from an activity result.
 */
class IssueOpenDispatcher(
    private val activity: Activity,
    private val issueOpenManager: IssueOpenManager
) : IssueOpener {

    override fun showDownloadSizeWarningDialog(
        issueDetailsResponseWrapper: IssueDetailsResponseWrapper,
        onAccept: () -> Unit,
        onDecline: () -> Unit
    ) {
        Logger.info("IssueOpen: showDownloadSizeWarningDialog(issueDetailsResponseWrapper: $issueDetailsResponseWrapper)")
        // The byte count is divided by 1024 twice to give mebibytes, e.g. 10,485,760 bytes shows
        // 10. A space is added only between text part a and the number, so part b has to bring its
        // own spacing.
        val msg = activity.getString(R.string.error_issuesize_warning_dialog_text_a) + " " + (issueDetailsResponseWrapper.issue.zipBytes / 1024 / 1024) + activity.getString(R.string.error_issuesize_warning_dialog_text_b)
        // The dialog is not cancelable, so back or an outside tap cannot close it; the user must
        // pick a button, and exactly one of onAccept or onDecline runs.
        AlertDialog.Builder(
            activity,
            R.style.AppCompatAlertDialogStyle
        )
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton(R.string.download) { dialog, which -> onAccept() }
            .setNegativeButton(R.string.cancel) { dialog, which -> onDecline() }
            .create()
            .show()
    }

    override fun openAccessibilityIssue(issueId: String) {
        Logger.info("IssueOpen: openAccessibilityIssue(issueId: $issueId)")
        activity.startActivity(AccessibilityIssueActivity.createIntent(activity, issueId))
    }

    override fun openArticleReader(
        issueId: String,
        newsItemToOpen: String?,
        isHtmlOnly: Boolean,
        showEPaperButton: Boolean,
        metaData: CallingSource?
    ) {
        Logger.info("IssueOpen: openArticleReader(issueId: $issueId, newsItemToOpen: $newsItemToOpen, isHtmlOnly: $isHtmlOnly, showEPaperButton: $showEPaperButton)")
        // metaData is passed to the intent but left out of the log line above.
        val intent =
            ArticleReaderActivity.buildIntent(
                activity,
                issueId,
                newsItemToOpen,
                isHtmlOnly,
                showEPaperButton,
                metaData
            )
        activity.startActivity(intent)
    }

    override fun openPdfReader(issueId: String, pageIdToOpen: String?, pagePositionToOpen: Int?) {
        Logger.info("IssueOpen: openPdfReader(issueId: $issueId, pageIdToOpen: $pageIdToOpen, pagePositionToOpen: $pagePositionToOpen)")
        activity.startActivity(
            PDFReaderActivity.buildIntent(
                activity,
                issueId,
                pageIdToOpen,
                pagePositionToOpen ?: -1
            )
        )
    }

    override fun showUpdatedIssueVersionDialog(
        onUpdateLocalIssue: () -> Unit,
        onOpenOutdatedLocalIssue: () -> Unit
    ) {
        Logger.info("IssueOpen: showUpdatedIssueVersionDialog()")
        AlertDialog.Builder(
            activity,
            R.style.AppCompatAlertDialogStyle
        )
            .setMessage(R.string.update_issue_dialog_text)
            .setTitle(R.string.update_issue_dialog_header)
            .setCancelable(false)
            .setPositiveButton(R.string.update_issue_dialog_update) { dialog, which ->
                onUpdateLocalIssue()
            }
            .setNegativeButton(R.string.update_issue_dialog_keepold) { dialog, which ->
                onOpenOutdatedLocalIssue()
            }
            .create()
            .show()
    }

    override fun closeIssueBottomSheet() {
        Logger.info("IssueOpen: closeIssueBottomSheet()")

        val currentActivity = activity
        // Lookup happens only for AppCompatActivity hosts; for any other Activity this method does
        // nothing.
        if (currentActivity is AppCompatActivity) {
            // The activity's own fragment manager is searched first. The tag must match the one
            // used when the sheet was shown, and the type check stops a different fragment under
            // that tag from being dismissed.
            currentActivity.supportFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG")?.let { bottomSheetDialog ->
                if (bottomSheetDialog is IssueBottomSheetFragment) {
                    Logger.info("IssueOpen: closeIssueBottomSheet() via activity/supportFragmentManager")
                    bottomSheetDialog.dismiss()
                    // This return ends the whole method, so the child managers below are never
                    // searched once the sheet has been found here.
                    return
                }
            }
            // the bottom sheet may also be hosted by a child fragment manager
            currentActivity.supportFragmentManager.fragments
                .forEach {
                    // Only added fragments are searched, because getChildFragmentManager throws
                    // IllegalStateException on a fragment that is not attached to a host.
                    if (it.isAdded) {
                        it.childFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG")?.let { bottomSheetDialog ->
                            if (bottomSheetDialog is IssueBottomSheetFragment) {
                                Logger.info("IssueOpen: closeIssueBottomSheet() via fragment/childFragmentManager")
                                bottomSheetDialog.dismiss()
                                // A non-local return from the inline forEach leaves
                                // closeIssueBottomSheet entirely, so only the first matching sheet
                                // is dismissed.
                                return
                            }
                        }
                    } else {
                        Logger.warn("IssueOpen: closeIssueBottomSheet(): do not call, fragment is not added!")
                    }
                }
        }
    }

    override fun openAccessibilityAudioPlayer(issueId: String, newsItemId: String) {
        Logger.info("IssueOpen: openAccessibilityAudioPlayer(issueId: $issueId, newsItemId: $newsItemId)")
        // The Accessibility TTS type opens the audio playlist for the given news item within the
        // issue.
        AudioTTSPlaylistActivity.launch(
            activity,
            type = AudioTTSPlaylistActivity.TTSType.Accessibility,
            issueId = issueId,
            newsItemId = newsItemId
        )
    }

    override fun showErrorMessage(error: DownloadResult) {
        Logger.info("IssueOpen: showErrorMessage(error: $error)")
        // The when covers three DownloadResult subtypes: Completed shows the offline info sheet,
        // Cancelled shows a fixed "not available" toast, and Other shows its own message text.
        when (error) {
            is DownloadResult.Completed -> {
                (activity as BaseActivity).supportFragmentManager.let {
                    OfflineInfoBottomSheetFragment.newInstance().showDialog(it, "IssueOpen")
                }
            }

            is DownloadResult.Cancelled -> {
                Toaster.makeText(
                    activity,
                    R.string.error_issuenotavailable,
                ).show()
            }

            is DownloadResult.Other -> {
                Toaster.makeText(
                    activity,
                    error.message
                ).show()
            }
        }
    }

    override fun showDeviceLimitDialog(onEnsureDeviceLimit: () -> Unit, onCancel: () -> Unit) {
        Logger.info("IssueOpen: showDeviceLimitDialog()")
        AlertDialog.Builder(
            activity,
            R.style.AppCompatAlertDialogStyle
        )
            .setMessage(activity.getString(R.string.error_subscriptionusedontoomanydevices))
            .setCancelable(true)
            .setPositiveButton(R.string.ok) { _, _ ->
                onEnsureDeviceLimit()
            }
            .setNegativeButton(R.string.no) { _, _ ->
                onCancel()
            }
            .create().show()
    }

    override fun showDeleteBookmarkDialog(
        deleteCount: Int,
        deleteClickedNewsItem: Boolean,
        onDelete: () -> Unit
    ) {
        Logger.info("IssueOpen: showDeleteBookmarkDialog(deleteCount: $deleteCount, deleteClickedNewsItem: $deleteClickedNewsItem)")
        val builder = AlertDialog.Builder(
            activity,
            R.style.AppCompatAlertDialogStyle
        )
        // The count is formatted as a string into the resource's placeholder, e.g. a count of 3
        // fills the placeholder with "3".
        var message = String.format(
            activity.getString(R.string.update_issue_delete_bookmark_not_found),
            deleteCount.toString()
        )
        // The appendix is added only when the news item the user clicked is among the bookmarks
        // being deleted.
        if (deleteClickedNewsItem) {
            message += " " + activity.getString(R.string.update_issue_delete_bookmark_not_found_appendix)
        }
        // OK is the only button and the dialog cannot be cancelled, so onDelete runs whenever the
        // dialog is closed.
        builder.setMessage(message)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, which -> onDelete() }
            .create().show()
    }

    override fun openArticleTiles(issueId: String) {
        activity.startActivity(
            Intent(activity, ArticleTilesActivity::class.java).apply {
                // The issue id is passed under the literal extra key "issueId", which the tiles
                // screen has to read with the same key.
                putExtra("issueId", issueId)
            }
        )
    }


    override fun showReaderSwitchDialog(
        onOpenArticleTiles: (Boolean) -> Unit,
        onOpenPDFReader: (Boolean) -> Unit
    )
    {
        Logger.info("IssueOpen: showReaderSwitchDialog()")
        // A custom inflated layout replaces the standard AlertDialog buttons, so each choice gets
        // its own click listener below.
        val dialogLayoutBinding = IssueDialogLayoutBinding.inflate(LayoutInflater.from(activity))
        val builder = AlertDialog.Builder(
            activity,
            R.style.AppCompatAlertDialogStyle
        )
            .setCancelable(false)
            .setView(dialogLayoutBinding.root)
        // The dialog is created before the listeners are attached, so each listener can dismiss it
        // after running its callback.
        val dialog = builder.create()
        dialogLayoutBinding.articleButtonBox.setOnClickListener {
            // Both choices pass the checkbox state as it is at click time, letting the caller
            // decide whether to remember the choice.
            onOpenArticleTiles(dialogLayoutBinding.rememberReaderCheckbox.isChecked)
            dialog.dismiss()
        }
        dialogLayoutBinding.pdfViewerButtonBox.setOnClickListener {
            onOpenPDFReader(dialogLayoutBinding.rememberReaderCheckbox.isChecked)
            dialog.dismiss()
        }
        // Cancel only dismisses and calls neither callback; because the dialog is not cancelable,
        // this button is the only way to close it without choosing.
        dialogLayoutBinding.cancelButton.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun showNotEnoughDownloadSpaceDialog() {
        Logger.info("IssueOpen: showNotEnoughDownloadSpaceDialog()")
        AlertDialog.Builder(
            activity,
            R.style.AppCompatAlertDialogStyle
        )
            .setMessage(R.string.error_not_enough_free_space_dialog_text)
            .setCancelable(false)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                dialog.dismiss()
            }.create().show()
    }

    suspend fun handleOnActivityResultForIssueOpening(result: ActivityResult) {
        Logger.info("handleOnActivityResultForIssueOpening(${result.resultCode},${result.data}")
        // Only these three result codes trigger re-opening; any other code, including a plain
        // cancel, is ignored.
        if (result.resultCode == 3081 || result.resultCode == 3085 || result.resultCode == 3080) {
            val issueId = result.data?.getStringExtra("BUNDLE_ISSUE_ID")

            // A result with no data or no issue id extra is dropped without any message to the
            // user.
            if (issueId != null) {
                // The news item id is optional; when null, the metadata carries no target item.
                val targetNewsItemId = result.data?.getStringExtra("BUNDLE_NEWSITEM_ID")
                // Passing this as the opener routes any dialogs or reader launches for the
                // re-opened issue back through the same dispatcher and activity.
                issueOpenManager.openIssue(
                    issueId, IssueOpenMetaData(
                        newsItemId = targetNewsItemId
                    ), this, null
                )
            }
        }
    }
}

/*
 * Shows debug details for one issue. start() packs an IssueResponse into the intent, and onCreate
 * injects dependencies, attaches the activity to the presenter and launches loadIssue. The
 * activity implements DebugInfoScreenView: showIssue fills the header fields from the first
 * sub-issue, wires buttons to the companion's private click helpers and adds one row per sub-issue
 * through fillSubIssues. The admin toggle goes through the presenter, while setIssueActive and
 * enableActiveButton update the button. currentIssue holds the same object showIssue received, so
 * changes made in setIssueActive are seen by later toggle clicks.
 */
package at.apa.pdfwlclient.ui.debuginfoscreen

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import androidx.core.content.IntentCompat
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.DebugInfoScreenBinding
import app.ui.binding.SubissueDebugInfoBinding
import presenter.DebugInfoScreenView
import presenter.DebugInfoScreenPresenter
import app.ui.DeviceHelper
import app.ui.FileUtil
import app.ui.FormatUtils
import kotlinx.coroutines.launch
import timber.log.Timber
import java.io.File
import java.io.IOException
import javax.inject.Inject

/**
 * Suppressed because several TextViews get joined or literal strings, such as the " - " header
 * join and the "-" placeholder.
 */
@SuppressLint("SetTextI18n")
class DebugInfoScreenActivity : BaseActivity(), DebugInfoScreenView {
    /**
     * The click helpers take the activity as an explicit argument and read values from its binding
     * when clicked, not when wired.
     */
    companion object {
        private fun openThumbnailUrl(activity: DebugInfoScreenActivity, view: View) {
            // The URL comes from the TextView, so it is whatever showIssue last wrote into
            // thumbnailUrl.
            val uri = Uri.parse(activity.binding.thumbnailUrl.text.toString())
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        private fun openBanderoleUrl(activity: DebugInfoScreenActivity, view: View) {
            val uri = Uri.parse(activity.binding.bannerUrl.text.toString())
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
        /**
         * Opens the XML path built in showIssue; the two nulls are passed to FileUtil unchanged.
         */
        private fun openXmlFile(activity: DebugInfoScreenActivity, xmlPath: String, view: View) {
            activity.fileUtil.openFile(activity, xmlPath, null, null)
        }
        @Suppress("UNUSED_PARAMETER")
        private fun openIssueReader(subIssue: SubIssue, activity: DebugInfoScreenActivity, issue: Issue, view: View) {
            // This is a case-sensitive substring match on the content type, and a null content
            // type takes the article reader branch.
            if(subIssue.contentType?.contains("PDF") == true) {
                activity.startActivity(PDFReaderActivity.buildIntent(activity, issue.id, null, -1))
            } else {
                activity.startActivity(ArticleReaderActivity.buildIntent(activity, "", null, true, false, null))
            }
        }
        private fun toggleIssueActive(activity: DebugInfoScreenActivity, issue: Issue, view: View) {
            // Passes the issue's current flag and the button to the presenter; the flag itself
            // changes only in setIssueActive.
            activity.debugInfoScreenPresenter.updateIssueActive(issue.id, issue.isActive, activity.binding.issueAdminActive)
        }

        /**
         * The response is stored under the same key that onCreate reads back, so the two strings
         * must stay equal.
         */
        fun start(context: Context, issueResponse: IssueResponse) {
            val intent = Intent(context, DebugInfoScreenActivity::class.java)
            intent.putExtras(Bundle().apply {
                putParcelable("BUNDLE_ISSUERESPONSE", issueResponse)
            })
            context.startActivity(intent)
        }
    }
    private lateinit var binding: DebugInfoScreenBinding
    @Inject
    lateinit var debugInfoScreenPresenter: DebugInfoScreenPresenter
    @Inject
    lateinit var fileUtil: FileUtil
    @Inject
    lateinit var mDeviceHelper: DeviceHelper
    /**
     * Set by showIssue and null before it, so an earlier setIssueActive call only changes the
     * button label.
     */
    private var currentIssue: Issue? = null


    /**
     * Restores full opacity and clickability of the admin toggle.
     */
    override fun enableActiveButton(){
        binding.issueAdminActive.alpha = 1.0F
        binding.issueAdminActive.isEnabled = true
    }

    override fun showIssue(issue:Issue) {
        Timber.d("showIssue -> issue: ${issue.id}")

        with(binding) {
            mainContent.visibility = View.VISIBLE
            currentIssue = issue
            // Requires a non-empty sub-issue list; index 0 is treated as the main issue, matching
            // the header choice in fillSubIssues.
            val issueHeader = issue.subIssueList[0]
            binding.issueHeader.text = issueHeader.issueOrMutationName + " - " + issueHeader.issueDate?.let { dateUtil.format(it) }

            issueId.text = issue.id
            mutation.text = issueHeader.issueOrMutationName
            mutationShortcut.text = issueHeader.mutationShortcut

            issueHeader.issueDate?.let {
                binding.issueDate.text = dateUtil.format(it)
            }
            // Converted to Long before formatting; if the value is null, the field keeps its
            // layout default.
            issue.bytesOfAllZips?.let { bytesOfAllZips ->
                issueSize.text = FormatUtils.formatByteSize(bytesOfAllZips.toLong())
            }

            contentType.text = issueHeader.contentType


            // Without a URL the open button is INVISIBLE, so it keeps its space in the layout.
            if(!issueHeader.thumbnailUrl.isNullOrEmpty()) {
                thumbnailUrl.text = issueHeader.thumbnailUrl
                openThumbnailUrl.setOnClickListener { view -> openThumbnailUrl(this@DebugInfoScreenActivity, view) }
            } else {
                openThumbnailUrl.visibility = View.INVISIBLE
            }

            if(!issue.banderoleUrl.isNullOrEmpty()) {
                bannerUrl.text = issue.banderoleUrl
                openBannerUrl.setOnClickListener { view -> openBanderoleUrl(this@DebugInfoScreenActivity, view) }
            } else {
                openBannerUrl.visibility = View.INVISIBLE
                bannerUrl.text = "-"
            }

            if (issue.isReadable) {
                // Without a stored name, a name is derived from the id inside that issue's
                // directory; for example, id 42 gives issue_42_AndroidNormal.xml.
                val issueXmlName = issueHeader.pathOfIssueXml ?: "issue_${issue.id}_AndroidNormal.xml"
                val xmlPath = fileUtil.issueDirectory(issue.id).absolutePath + File.separator + issueXmlName
                issueXml.text = xmlPath
                openIssueXml.setOnClickListener { view -> openXmlFile(this@DebugInfoScreenActivity, xmlPath, view) }
                openIssue.setOnClickListener { view -> openIssueReader(issueHeader, this@DebugInfoScreenActivity, issue, view) }
                // Sub-issue rows are built only for readable issues.
                fillSubIssues(issue.subIssueList)
            } else {
                // Hides the whole row holding the path, not only the TextView.
                hideParentView(issueXml)
                openIssue.isEnabled = false
                openIssue.alpha = 0.1F
            }

            // Only admins see the visibility date and the active toggle; other users lose the date
            // row and the button.
            if (mDeviceHelper.isAdmin()) {
                issue.visibilityDate?.let {
                    issueVisibilityDate.text = dateUtil.format(it)
                }
                setActiveButtonLabel(issue.isActive)
                issueAdminActive.setOnClickListener { view -> toggleIssueActive(this@DebugInfoScreenActivity, issue, view) }
            } else {
                hideParentView(issueVisibilityDate)
                issueAdminActive.visibility = View.GONE
            }
            // countCharacters reads every news item text file, so this log line does file IO on
            // each showIssue call.
            Timber.d("countCharacters(issue)=" + countCharacters(issue))
        }
    }


    private fun hideParentView(view: View) {
        // The view's parent must itself be a View for this cast.
        val hiddenView = view.parent as View
        hiddenView.visibility = View.GONE
    }

    private fun setActiveButtonLabel(active: Boolean) {
        if(active) {
            binding.issueAdminActive.text = getString(R.string.debug_screen_label_setinactive)
        } else {
            binding.issueAdminActive.text = getString(R.string.debug_screen_label_setactive)
        }
    }

    // Sums the text lengths of all news item files of the issue
    private fun countCharacters(issue:Issue): Int {
        // Unreadable files are logged and skipped; any other exception ends the loops and returns
        // the partial sum.
        var result = 0
        try {
            issue.subIssueList.forEach { issue ->
                issue.sectionList.forEach { section ->
                    section.newsItemList.forEach { newsItem ->
                        val pathToText = "${fileUtil.issueDirectory(newsItem.owningIssueId)}${File.separator}${newsItem.directory}${File.separator}${newsItem.text}"
                        try {
                            result += fileUtil.readText(pathToText).length
                        } catch (fnfe: IOException) {
                            Timber.e(fnfe, "IO Exception reading File: $pathToText")
                        }
                    }
                }
            }
        } catch(e: Exception) {
        }
        return result
    }


    private fun fillSubIssues(subIssueList:List<SubIssue>) {
        Timber.d("test: fillSubIssues() row. Size=${subIssueList.size}")
        // Clears rows from any earlier call so repeated showIssue calls do not duplicate them.
        binding.subIssues.removeAllViews()
        subIssueList.forEachIndexed { index, issue ->
            Timber.d("test: fillSubIssues() issue with id=${issue.id}")
            val pageList = issue.pageList
            val sectionList = issue.sectionList
            // The row is inflated without a parent and attached to the container at the end of
            // each iteration.
            val subIssueBinding = SubissueDebugInfoBinding.inflate(LayoutInflater.from(this), null, false)
            if(index == 0) {
                subIssueBinding.header.text = getString(R.string.debug_screen_mainissuedetails)
            } else {
                // Sub-issue headers receive their list index, so the first one after the main
                // issue shows 1.
                subIssueBinding.header.text = getString(R.string.debug_screen_subissuedetails, index)
            }

            subIssueBinding.issueId.text = issue.id
            subIssueBinding.issueName.text = issue.issueOrMutationName
            subIssueBinding.mutationShortcut.text = issue.mutationShortcut
            issue.issueDate?.let {
                subIssueBinding.issueDate.text = dateUtil.format(it)
            }
            subIssueBinding.issueXmlPath.text = issue.pathOfIssueXml
            subIssueBinding.pageCount.text = pageList.size.toString()
            subIssueBinding.sectionCount.text = sectionList.size.toString()

            var articleCount = 0
            var ressortCount = 0
            var addOnsCount = 0
            var blockCount = 0
            // Counts changes of chapter between consecutive pages rather than distinct chapters:
            // A, A, B, A gives 3. Null chapters are skipped without resetting the tracker, so A,
            // null, A gives 1.
            var tmpPageTitle: String? = ""
            pageList.forEach { page ->
                articleCount += page.newsItemList.size
                page.chapter.takeIf { it != null }?.let {
                    if(tmpPageTitle != page.chapter) {
                        ressortCount++
                        tmpPageTitle = page.chapter
                    }
                }
                // Add-ons are summed from both the page's blocks and its news items.
                blockCount += page.blockList.size
                page.blockList.forEach { block ->
                    addOnsCount += block.addOnList.size
                }
                page.newsItemList.forEach { tnewsItem ->
                    addOnsCount += tnewsItem.addOnList.size
                }
            }
            subIssueBinding.articleCount.text = articleCount.toString()
            subIssueBinding.ressortCount.text = ressortCount.toString()
            subIssueBinding.addOnsCount.text = addOnsCount.toString()
            subIssueBinding.blockCount.text = blockCount.toString()
            binding.subIssues.addView(subIssueBinding.root)
        }
    }


    override fun setIssueActive(active:Boolean){
        // Mutates the object captured by the toggle listener, so the next click sends the new
        // state.
        currentIssue?.isActive = active
        setActiveButtonLabel(active)
        binding.issueAdminActive.alpha = 1.0F
        binding.issueAdminActive.isEnabled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before the presenter is attached and can call view methods.
        binding = DebugInfoScreenBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)

        val appbar = binding.toolbar.toolbar
        setupToolbar(appbar, binding.debugInfoRoot)
        // Attached only after injection, because the presenter is an injected field.
        debugInfoScreenPresenter.attachView(this)

        // Stays hidden until showIssue makes it visible.
        binding.mainContent.visibility = View.INVISIBLE

        setSupportActionBar(appbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.debug_screen_title)


        // Without this extra nothing is loaded, and the content stays invisible.
        val bundledIssue = IntentCompat.getParcelableExtra(intent, "BUNDLE_ISSUERESPONSE", IssueResponse::class.java)
        bundledIssue?.let {
            // Runs in lifecycleScope, so loading is cancelled when the activity is destroyed.
            lifecycleScope.launch {
                debugInfoScreenPresenter.loadIssue(bundledIssue)
            }
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the toolbar's up arrow is handled; it closes the screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }
}

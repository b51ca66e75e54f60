/*
 * Builds the accessible issue screen's data on the calling coroutine and hands it to the view on
 * the main thread. The sections of all sub-issues are flattened, in order, into one list.
 */
package issuepresenter

import android.content.Context
import app.data.DataManager
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import issuedata.AccessibilityIssueUiData
import issuedata.AccessibilityRessort
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Reads a downloaded issue for the accessible issue screen: its sections in order, each with the
 * articles that have text to read aloud; sections without such articles are left out.
 */
class AccessibilityIssuePresenter(private val context: Context, private val dataManager: DataManager) :
    BasePresenter<AccessibilityIssueView>() {

    suspend fun loadIssueData(issueId: String) {
        // When the issue is not found locally, the call ends without telling the view.
        val issue = dataManager.localDataRepository.fetchFullIssue(issueId) ?: return
        val ressorts = issue.subIssueList.flatMap { subIssue ->
            subIssue.sectionList.mapNotNull { section ->
                val items = section.newsItemList.filter { !it.text.isNullOrEmpty() }
                if (items.isEmpty()) null
                else AccessibilityRessort(section.title.orEmpty(), subIssue.issueOrMutationName.orEmpty(), items.first().title.orEmpty(), items)
            }
        }
        // count is the number of sections kept after the filtering.
        val uiData = AccessibilityIssueUiData(ressorts.size, context.getString(R.string.accessibility_issue_ressorts), ressorts)
        withContext(Dispatchers.Main) { view?.onAccessibilityIssueUiDataFetched(uiData) }
    }
}

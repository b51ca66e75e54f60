/*
 * Declares the operations PdfReaderPresenter invokes: progress and error display, showing an issue
 * with optional ad pages, replacing or readying pages, opening news items, add-ons and articles,
 * and closing.
 */
package app.pdfreader

import android.content.Context
import at.apa.pdfwlclient.data.model.api.PDFAdPage
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page

/**
 * What PdfReaderPresenter calls on the PDF reader screen.
 */
interface PdfReaderView {
    /**
     * Nullable, so callers must cope with no context.
     */
    val context: Context?
    fun showProgressBar()
    fun hideProgressBar()
    fun showErrorMessageResource(resId: Int)
    fun showIssue(issue: Issue, adPages: List<PDFAdPage>?)
    fun replacePage(page: Page)
    fun openNewsItem(issueId: String, newsItemId: String)
    fun openAddOn(addOn: AddOn, page: Page)
    fun openArticle()
    fun setProgress(progress: Float)
    fun showPdfDownloadFailed()
    fun onPageReady(pageId: String)
    fun close()
}

/*
 * The calls ArticleReaderPresenter makes into the reader screen: progress bar and download
 * progress, messages by string resource, the reader data, the share sheet, bookmark state, a
 * downloaded section, and closing with an optional message.
 */
package reader

import android.content.Context
import at.apa.pdfwlclient.data.model.issue.NewsItem
import uidata.ArticleReaderUiData

/**
 * What ArticleReaderPresenter calls on the article reader screen.
 */
interface ArticleReaderView {
    val context: Context?
    fun showProgressBar()
    fun hideProgressBar()
    fun showErrorMessageResource(resId: Int)
    fun showMessage(resId: Int)
    fun showArticleReaderData(articleReaderUIData: ArticleReaderUiData)
    fun showShareSheet(textToShare: String, subject: String, issueId: String, newsItemId: String)
    fun setBookmarked(newsItem: NewsItem)
    fun setLoadingProgress(value: Float)
    fun hideLoadingProgress()
    fun notifySectionDownloaded(sectionId: String?)
    fun closeArticleReader(message: String?)
}

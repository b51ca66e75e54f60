package app.stats

import at.apa.pdfwlclient.data.model.issue.NewsItem

/**
 * One article on a PDF page: the time spent on the page is shared among its articles by
 * characterCount (TimedPresentArticleInPDF).
 */
data class PageArticle(
    val page: NewsItem,
    val characterCount: Int,
    val subIssuePagePosition: String?
)

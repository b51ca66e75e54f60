/*
 * Bundles the data of one issue for the article reader. The utilities look pages up by news item
 * id and swap in newer news items in place.
 */
package uidata

import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Section

/**
 * What the article reader shows of one issue: its articles in reading order, the table of contents
 * of the drawer and the issue-wide label of each page id (e.g. "p004").
 */
data class ArticleReaderUiData(
    val issue: Issue,
    val articleListItems: List<ArticleListItem>,
    val drawerItems: List<ArticleTileGroup>,
    val pageTypes: Map<String, String>,
)

/** One page of the article reader: an article and the section it is read in. */
data class ArticleListItem(var newsItem: NewsItem, val section: Section)

/** A section title of the table of contents and its articles. */
data class ArticleTileGroup(val title: String, val tiles: List<ArticleTile>)

/**
 * newsItemId links a drawer tile to its page through findArticleListItem.
 */
data class ArticleTile(val title: String, val lead: String, val newsItemId: String)

object ArticleReaderUiDataUtils {

    /**
     * When an article stands in several sections, the first page in reading order wins. A null id
     * matches only an article whose id is null.
     */
    fun findArticleListItem(data: ArticleReaderUiData, newsItemId: String?): ArticleListItem? =
        data.articleListItems.firstOrNull { it.newsItem.id == newsItemId }

    fun findNewsItem(data: ArticleReaderUiData, newsItemId: String?): NewsItem? =
        findArticleListItem(data, newsItemId)?.newsItem

    /** Every page of the article (it may stand in several sections) gets the new state. */
    fun updateNewsItem(data: ArticleReaderUiData, newsItem: NewsItem) {
        // The data is changed in place, not copied, and the equality and hash of ArticleListItem
        // change with the swapped item.
        data.articleListItems.filter { it.newsItem.id == newsItem.id }.forEach { it.newsItem = newsItem }
    }
}

/*
 * Declares the news item reads, count, bookmark flag update and issue-wide delete that
 * NewsItemDaoImpl answers; all but two of them take the owning issue id.
 */
package app.database

import at.apa.pdfwlclient.data.model.issue.NewsItem

/**
 * The news item DAO. A news item is stored once per owner (page or section).
 */
interface MultishelfRowConfigRepository : ArticleTilesBaseDao {
    suspend fun getNewsItemsOfPage(pageId: String, owningIssueId: String): List<NewsItem>

    suspend fun getNewsItemsOfSection(sectionId: String, owningIssueId: String): List<NewsItem>

    suspend fun getNewsItemsOfIssue(owningIssueId: String): List<NewsItem>

    suspend fun getAllNewsItemsFromSections(): List<NewsItem>

    /**
     * Null when the issue has no news item with that id.
     */
    suspend fun getNewsItem(newsItemId: String, owningIssueId: String): NewsItem?

    suspend fun countByIssueId(owningIssueId: String): Int

    suspend fun updateIsBookmarked(newsItemId: String, isBookmarked: Boolean)

    /**
     * Removes every news item of the issue, page rows and section rows alike.
     */
    suspend fun deleteByOwningIssueId(owningIssueId: String)
}

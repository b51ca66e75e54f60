/*
 * Extends the shared base DAO with suspend page reads and a page count, which PageDaoImpl answers.
 * There every query filters on owningIssueId, so equal page ids in different issues never mix.
 */
package app.database

import at.apa.pdfwlclient.data.model.issue.Page

/**
 * The page DAO: lookups and counts keyed by sub-issue or page id and owning issue id; results
 * arrive through the continuation.
 */
interface ArticleTilesIssueNameQueries : ArticleTilesBaseDao {
    suspend fun getPageList(subIssueId: String, owningIssueId: String): List<Page>

    suspend fun getPageCount(subIssueId: String, owningIssueId: String): Int

    suspend fun getPage(pageId: String, owningIssueId: String): Page?

    suspend fun getFirstPage(subIssueId: String, owningIssueId: String): Page?
}

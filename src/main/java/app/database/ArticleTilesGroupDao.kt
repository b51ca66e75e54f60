/*
 * Queries the article tile groups that belong to one sub-issue of an owning issue.
 */
package app.database

import at.apa.pdfwlclient.data.model.issue.ArticleTilesGroup

interface ArticleTilesGroupDao : ArticleTilesBaseDao {
    /** The tile groups of a sub-issue, by position. */
    suspend fun findBySubIssueIdAndOwningIssueId(subIssueId: String, owningIssueId: String): List<ArticleTilesGroup>
}

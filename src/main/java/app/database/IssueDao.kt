/*
 * Declares the issue lookups, id lists, flag reads and single-column updates that IssueDaoImpl
 * answers over the Issue table, on top of the base DAO's writes.
 */
package app.database

import at.apa.pdfwlclient.data.model.issue.Issue

/**
 * The issue DAO. Deleting an issue deletes all its rows: sub-issues, pages, sections, news items,
 * blocks, add-ons and article tiles.
 */
interface IssueDao : ArticleTilesBaseDao {
    suspend fun getIssue(issueId: String): Issue?

    suspend fun getAllIssues(): List<Issue>

    suspend fun getAllIssueIds(): List<String>

    /** The issues that are not marked for deletion, newest first. */
    suspend fun getPartialLocalIssues(): List<Issue>

    suspend fun getIssuesMarkedForDeletion(): List<Issue>

    /** The ids of all issues, oldest saved first. */
    suspend fun getOldestIssueIds(): List<String>

    /**
     * Also false when no issue has the given id.
     */
    suspend fun isIssueFullyDownloaded(issueId: String): Boolean

    suspend fun getBezugsArtByIssueId(issueId: String): String?

    suspend fun getStatsIdByIssueId(issueId: String): String?

    suspend fun updateDownloaded(issueId: String, downloaded: Boolean)

    /**
     * Only this flag changes; getPartialLocalIssues and getIssuesMarkedForDeletion filter on it.
     */
    suspend fun updateMarkedForDeletion(issueId: String, markedForDeletion: Boolean)

    suspend fun updateWidthAndHeight(issueId: String, width: Double, height: Double)
}

/*
 * Declares sub-issue reads by issue, a count, an update of the issue.xml path and a read by id, on
 * top of the base DAO; all of them suspend.
 */
package app.database

import at.apa.pdfwlclient.data.model.issue.SubIssue

/**
 * The sub-issue DAO (SubIssueDaoImpl). These are coroutine-style queries: seen from Java, each
 * method takes a Continuation last and returns Object.
 */
interface SectionQueries : ArticleTilesBaseDao {
    /** The first sub-issue of an issue. */
    suspend fun getSectionsByIssueId(owningIssueId: String): SubIssue?

    /** All sub-issues of an issue. */
    suspend fun getSectionsBySubIssueId(issueId: String): List<@JvmWildcard SubIssue>

    /**
     * Declared nullable, so a caller has to treat null apart from 0.
     */
    suspend fun getSectionCount(owningIssueId: String): Int?

    /** Sets the path of the sub-issue's issue.xml; returns the number of rows changed. */
    suspend fun updateSection(sectionId: String, owningIssueId: String, path: String): Int

    /** Reads one sub-issue by its id. */
    suspend fun deleteSection(sectionId: String, owningIssueId: String): SubIssue?
}

/*
 * Adds two suspend operations that each take one string id to the shared base DAO; one of them
 * returns a PodcastProgress or null.
 */
package app.database

import at.apa.pdfwlclient.data.model.PodcastProgress

/**
 * The podcast progress DAO (PodcastProgressDaoImpl): despite their names, queryByIssue deletes the
 * row of a guid and deleteByIssue reads it.
 */
interface ArticleTilesIssueDao : ArticleTilesBaseDao {
    suspend fun queryByIssue(owningIssueId: String)

    suspend fun deleteByIssue(owningIssueId: String): PodcastProgress?
}

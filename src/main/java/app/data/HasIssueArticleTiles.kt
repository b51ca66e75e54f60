/*
 * Reports whether a stored issue has article tiles, treating an issue missing from the database as
 * having none.
 */
package app.data

import logging.Logger

class HasIssueArticleTiles(
    private val issueId: String,
    private val repository: LocalDataRepository,
) {
    suspend operator fun invoke(): Boolean {
        Logger.channel.debug("DB -> hasIssueArticleTiles issueId: $issueId")
        return repository.issueDao.getIssue(issueId)?.hasArticleTiles ?: false
    }
}

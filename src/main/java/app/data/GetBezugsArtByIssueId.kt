/*
 * Fetches one nullable string column for the given issue id from the issue DAO, logging the lookup
 * first.
 */
package app.data

import logging.Logger

class GetBezugsArtByIssueId(
    private val issueId: String,
    private val repository: LocalDataRepository,
) {
    suspend operator fun invoke(): String? {
        Logger.channel.debug("DB -> getBezugsArtByIssueId issueId: $issueId")
        return repository.issueDao.getBezugsArtByIssueId(issueId)
    }
}

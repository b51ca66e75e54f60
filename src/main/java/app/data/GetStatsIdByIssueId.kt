package app.data

import logging.Logger

class GetStatsIdByIssueId(
    private val issueId: String,
    private val repository: LocalDataRepository,
) {
    suspend operator fun invoke(): String? {
        Logger.channel.debug("DB -> getStatsIdByIssueId issueId: $issueId")
        // Passes the DAO's nullable String through unchanged; callers handle null.
        return repository.issueDao.getStatsIdByIssueId(issueId)
    }
}

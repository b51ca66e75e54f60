package app.data

import logging.Loggerad

class GetStatsIdByIssueId(
    private val issueId: String,
    private val repository: LocalDataRepository,
) {
    suspend operator fun invoke(): Int? {
        Logger.channel.debug("DB -> getStatsIdByIssueId issueId: $issueId")
        // Passes the DAO's nullable Int through unchanged; callers handle null.
        return repository.issueDao.getStatsIdByIssueId(issueId)
    }
}

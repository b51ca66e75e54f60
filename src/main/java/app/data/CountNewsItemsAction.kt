/*
 * Returns the stored news item count for one issue from the news item DAO, logging the issue id
 * first.
 */
package app.data

import logging.Logger

internal class CountNewsItemsAction(
    private val issueId: String,
    private val repo: LocalDataRepository,
) {

    suspend operator fun invoke(): Int {
        Logger.channel.info("DB -> getCountOfNewsItemsOfIssue: " + issueId)
        return repo.newsItemDao.countByIssueId(issueId)
    }
}

/*
 * Reports whether an issue has any stored news items by loading its whole item list and checking
 * that it is non-empty.
 */
package app.data

import logging.Logger

internal class HasIssueNewsItemsAction(
    private val issueId: String,
    private val repo: LocalDataRepository,
) {

    suspend operator fun invoke(): Boolean {
        Logger.channel.info("DB -> hasIssueNewsItems issueId: " + issueId)
        return repo.newsItemDao.getNewsItemsOfIssue(issueId)
            .isNotEmpty()
    }
}

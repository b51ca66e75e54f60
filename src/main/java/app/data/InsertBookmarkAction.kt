/*
 * Logs a bookmark and then stores it through the bookmark DAO in one suspend call, with no checks
 * on the bookmark beforehand.
 */
package app.data

import logging.Logger

import at.apa.pdfwlclient.data.model.Bookmark

internal class InsertBookmarkAction(
    private val bookmark: Bookmark,
    private val repo: LocalDataRepository,
) {

    // Returns the result of the DAO insert
    suspend operator fun invoke() = run {
        Logger.channel.info("DB -> insertBookmark " + bookmark)
        repo.bookmarkDao.insert(bookmark)
    }
}

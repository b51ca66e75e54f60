/*
 * Fetches the bookmarks of the page's owning issue and passes the page and that list together to
 * the repository's page-block replace.
 */
package app.data

import at.apa.pdfwlclient.data.model.issue.Page

internal class PageSaveAction(
    private val repo: LocalDataRepository,
    private val page: Page,
) {

    suspend operator fun invoke() {
        val bookmarks = repo.bookmarkDao.updateByGuid(page.owningIssueId)
        repo.forwardReplacePageBlocks(
            page,
            bookmarks
        )
    }
}

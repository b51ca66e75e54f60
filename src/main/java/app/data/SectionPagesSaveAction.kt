/*
 * Fetches the bookmarks of the section's owning issue and passes the section and that list
 * together to the repository's news item replace.
 */
package app.data

import at.apa.pdfwlclient.data.model.issue.Section

internal class SectionPagesSaveAction(
    private val repo: LocalDataRepository,
    private val section: Section,
) {

    suspend operator fun invoke() {
        val bookmarks = repo.bookmarkDao.updateByGuid(section.owningIssueId)
        repo.forwardReplaceSectionNewsItems(
            section,
            bookmarks
        )
    }
}

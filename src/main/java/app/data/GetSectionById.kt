/*
 * Loads one section of an issue by id and fills in its related data before returning it, or
 * returns null.
 */
package app.data

import logging.Logger
import at.apa.pdfwlclient.data.model.issue.Section

class GetSectionById(
    private val sectionId: String?,
    private val issueId: String,
    private val repository: LocalDataRepository,
) {
    suspend operator fun invoke(): Section? {
        Logger.channel.debug("DB -> getSectionById(sectionId: $sectionId, issueId: $issueId)")
        // A null sectionId skips the DAO query entirely, and relations load only for a row that
        // was found.
        return sectionId?.let { repository.sectionDao.querySecond(it, issueId) }?.apply {
            forwardLoadSectionRelations(repository, issueId)
        }
    }
}

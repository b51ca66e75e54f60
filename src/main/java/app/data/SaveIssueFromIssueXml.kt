package app.data

import logging.Logger
import androidx.room.withTransaction
import at.apa.pdfwlclient.data.model.issue.Issue

class SaveIssueFromIssueXml(
    private val issue: Issue,
    private val repository: LocalDataRepository,
) {
    suspend operator fun invoke() {
        Logger.channel.debug("DB -> saveIssueFromIssueXml ${issue.id}")

        // The issue upsert and every forwardDeleteSubIssue call commit together, or all roll back
        // if one throws.
        repository.database.withTransaction {
            repository.issueDao.upsert(issue)

            issue.subIssueList.forEach { subIssue ->
                subIssue.forwardDeleteSubIssue(repository)
            }
        }
    }
}

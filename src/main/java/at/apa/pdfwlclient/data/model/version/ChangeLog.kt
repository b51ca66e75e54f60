/*
 * Top-level changelog holding a list of versions, empty when none is given.
 */
package at.apa.pdfwlclient.data.model.version

data class ChangeLog(
  val changeLogVersionList: List<ChangeLogVersion> = emptyList()
)

/*
 * Changes grouped under one version string; the change list defaults to empty.
 */
package at.apa.pdfwlclient.data.model.version

data class ChangeLogVersion(
  val version: String,
  val changeList: List<Change> = emptyList()
)

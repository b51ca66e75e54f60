/*
 * One changelog entry: header and text in a default and an English form, plus an image.
 */
package at.apa.pdfwlclient.data.model.version

data class Change(
  val header: String,
  val text: String,
  val headerEnglish: String,
  val textEnglish: String,
  var image: String
)

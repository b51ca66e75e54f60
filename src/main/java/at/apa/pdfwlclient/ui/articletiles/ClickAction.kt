/*
 * Turns a tap on a PDF issue into an OnPdfIssueClick event carrying that issue's page id.
 */
package at.apa.pdfwlclient.ui.articletiles

import app.ui.model.PDFIssueUIData

class ClickAction(val onEvent: (ArticleTileEvent) -> Unit, val issue: PDFIssueUIData) : () -> Unit {
  override fun invoke() {
    onClick()
  }

  fun onClick() {
    onEvent(ArticleTileEvent.OnPdfIssueClick(issue.pageId))
  }
}

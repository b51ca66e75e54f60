/*
 * Supplies the in-app browser's url from the documentUrl extra, null when absent.
 */
package at.apa.pdfwlclient.ui.inappwebview

/** The document of a Weekli widget (extra "documentUrl") in the in-app browser. */
class WeekliActivity : InAppWebViewActivity() {
    override val url: String? get() = intent.getStringExtra("documentUrl")
}

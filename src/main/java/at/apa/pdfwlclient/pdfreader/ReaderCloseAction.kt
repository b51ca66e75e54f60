package at.apa.pdfwlclient.pdfreader

import com.radaee.util.RadaeePluginCallback

// Tells the Radaee plugin that the reader has been closed
internal fun readerCloseAction() {
    // Invokes the shared plugin callback instance's reader-closed notification.
    RadaeePluginCallback.getInstance().didCloseReader()
}

/*
 * Renders a throwable's full stack trace, including its causes, into a String.
 */
package app.core.util

import java.io.PrintWriter
import java.io.StringWriter

fun Throwable.stackTraceOf(): String {
    StringWriter(256).use { writer ->
        PrintWriter(writer, false).use { printWriter ->
            printStackTrace(printWriter)
            printWriter.flush()
        }
        writer.flush()
        // The PrintWriter is flushed and closed before this read, so all of its output is in the
        // buffer.
        return writer.toString()
    }
}

/*
 * Collects stateless helpers used across screens. A back-press bridge lets a lambda decide whether
 * it consumed the press. Margin setters change only the sides they are given. A coroutine launcher
 * hands its result to a callback. A zip extractor keeps entries inside the target directory. The
 * remaining helpers normalise whitespace and flatten JSON objects into string maps. The
 * View.setMargins extension forwards to the object's version.
 */
package app.ui

import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import java.io.File
import java.util.zip.ZipInputStream

/**
 * Small helpers the screens and loaders share: back handling, margins, a coroutine with a result
 * callback, unzipping, attribute text and JSON maps.
 */
object SharedHelpers {

    /**
     * The handler runs on every back press; when it returns false the press goes on to the
     * activity's default handling.
     */
    fun addOnBackPressedHandler(activity: ComponentActivity, handler: () -> Boolean) {
        // The callback is bound to the activity's lifecycle, so it is removed when the activity is
        // destroyed.
        activity.onBackPressedDispatcher.addCallback(activity, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!handler()) {
                    // The callback is disabled while the press is re-dispatched, so the dispatcher
                    // skips it and reaches the next handler or the default. Without this the call
                    // would recurse into this same callback.
                    isEnabled = false
                    activity.onBackPressedDispatcher.onBackPressed()
                    // Re-enabled so the next back press reaches the handler again.
                    isEnabled = true
                }
            }
        })
    }

    fun addBackPressedCallback(activity: ComponentActivity, handler: () -> Boolean) = addOnBackPressedHandler(activity, handler)

    /**
     * Sets the margins given in pixels; a null keeps that side's margin.
     */
    fun setMargins(view: View, left: Float? = null, top: Float? = null, right: Float? = null, bottom: Float? = null) {
        // Views whose layout params have no margins are left untouched.
        val params = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Pixel values are truncated, not rounded, so 12.7f becomes 12.
        params.setMargins(
            left?.toInt() ?: params.leftMargin, top?.toInt() ?: params.topMargin,
            right?.toInt() ?: params.rightMargin, bottom?.toInt() ?: params.bottomMargin
        )
        // Assigning the params again makes the view request a new layout.
        view.layoutParams = params
    }

    /**
     * Runs the block in the scope and hands its result to the callback, on the scope's thread.
     */
    fun <T> launchWithCallback(scope: CoroutineScope, block: suspend () -> T, callback: (T) -> Unit) =
        scope.launch { callback(block()) }

    /**
     * Unzips the zip file into the target directory.
     */
    fun copyTo(zipFile: File, targetDir: File) {
        ZipInputStream(zipFile.inputStream().buffered()).use { zip ->
            generateSequence { zip.nextEntry }.forEach { entry ->
                val file = File(targetDir, entry.name)
                // Canonical paths resolve "..", so an entry such as "../x" that would land outside
                // targetDir throws IOException. Entries already written stay on disk.
                val root = targetDir.canonicalPath
                val path = file.canonicalPath
                if (path != root && !path.startsWith(root + File.separator)) {
                    throw java.io.IOException("Zip entry outside target directory: ${entry.name}")
                }
                if (entry.isDirectory) {
                    file.mkdirs()
                } else {
                    file.parentFile?.mkdirs()
                    // zip.copyTo reads only up to the end of the current entry.
                    file.outputStream().use { zip.copyTo(it) }
                }
            }
        }
    }

    /**
     * Attribute text as shown: trimmed, with line breaks and runs of white space as one space.
     */
    fun sanitize(text: String): String = text.trim().replace(Regex("\\s+"), " ")

    /**
     * Primitives give their content without quotes, for example "x". JsonNull gives "null", and
     * arrays and objects give their JSON text.
     */
    fun jsonToMap(json: JsonObject): Map<String, String> =
        json.mapValues { (_, value) -> (value as? JsonPrimitive)?.content ?: value.toString() }
}

fun View.setMargins(left: Float? = null, top: Float? = null, right: Float? = null, bottom: Float? = null) =
    SharedHelpers.setMargins(this, left, top, right, bottom)

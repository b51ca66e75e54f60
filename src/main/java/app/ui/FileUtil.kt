/*
 * Lays out the app's private storage: issues each unpack into a directory under files/issues named
 * by id, downloads go to files/downloads, and an offline imprint sits in the issues root. The
 * directory getters create their folder on every call, so callers never have to check that it
 * exists. Other helpers delete, measure and read files, or hand a file to another app through
 * FileProvider.
 */
package app.ui

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import androidx.core.content.FileProvider
import logging.Logger
import java.io.File

/**
 * Where the app keeps its files: each issue unpacks into its own directory under [rootDir], named
 * by the issue id; downloads land in [downloadDirectory] first.
 */
class FileUtil(private val context: Context) {

    /**
     * mkdirs on every call keeps the root present even after it was deleted.
     */
    fun rootDir(): File = File(context.filesDir, "issues").apply { mkdirs() }

    /**
     * The issue directory itself is not created here. Callers such as prepareFile do that.
     */
    fun issueDirectory(issueId: String): File = File(rootDir(), issueId)

    fun downloadDirectory(): File = File(context.filesDir, "downloads").apply { mkdirs() }

    /** Where downloaded bundles are unzipped (a dashboard widget's pages): the root, where the widget looks for them. */
    fun downloadDir(): File = rootDir()

    fun cacheDirectory(): File = context.cacheDir

    fun getOfflineImprintFile(): File = File(rootDir(), "imprint.html")

    /** The last path segment of a file name or URL, as the name of its local copy. */
    fun fileNameOf(name: String): String = name.substringBefore('?').trimEnd('/').substringAfterLast('/')

    /** Makes room for a target: what stood there is removed, its directory is created. */
    fun prepareFile(target: File) {
        // Anything already at the target, whether file or directory tree, is removed first. The
        // target is then always left as an empty directory.
        target.deleteRecursively()
        target.mkdirs()
    }

    fun readText(path: String): String = File(path).readText()

    fun deleteIssueFiles(issueId: String): Boolean = issueDirectory(issueId).deleteRecursively()

    /** Bytes that all downloaded issues take up. */
    fun calculateDownloadedSize(): Long = rootDir().walkBottomUp().filter { it.isFile }.sumOf { it.length() }

    /**
     * Bytes the app may still write on the files partition.
     */
    fun getAvailableSpace(): Long = context.filesDir.usableSpace

    /** Width divided by height of an image file; 0 when it cannot be read. */
    fun getAspectRatio(imagePath: String): Float {
        // inJustDecodeBounds reads only the image header, so no bitmap memory is allocated.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(imagePath, options)
        // For example, 1200×800 gives 1.5. If the file is missing or can't be decoded, the sizes
        // stay non-positive and the result is 0.
        return if (options.outWidth > 0 && options.outHeight > 0) options.outWidth.toFloat() / options.outHeight else 0f
    }

    /**
     * Shows a file in an app that can display it (text/xml by default), through the app's
     * FileProvider (authority: package name + ".provider", as FeedbackMailer uses it).
     */
    fun openFile(activity: Activity, path: String, mimeType: String?, chooserTitle: String?) {
        // The read-permission flag lets the receiving app open the content URI without storage
        // access. A missing MIME type falls back to text/xml.
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(FileProvider.getUriForFile(activity, activity.packageName + ".provider", File(path)), mimeType ?: "text/xml")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            // With a title the user picks the app from a chooser. Without one, the system default
            // handler is used.
            activity.startActivity(if (chooserTitle != null) Intent.createChooser(intent, chooserTitle) else intent)
        } catch (e: ActivityNotFoundException) {
            // When no app can display the file, this is only logged and the user sees nothing.
            Logger.w(e, "FileUtil -> no app opens $path")
        }
    }
}

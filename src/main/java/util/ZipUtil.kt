package util

import java.io.File
import java.util.zip.ZipFile

/** Unpacks downloaded issue zips. */
object ZipUtil {

    /** Extracts every entry of [zip] below [targetFolder], keeping the entries' paths. */
    fun unzip(zip: File, targetFolder: File) {
        ZipFile(zip).use { zipFile ->
            for (entry in zipFile.entries()) {
                val target = File(targetFolder, entry.name)
                val root = targetFolder.canonicalPath
                val path = target.canonicalPath
                if (path != root && !path.startsWith(root + File.separator)) {
                    throw java.io.IOException("Zip entry outside target directory: ${entry.name}")
                }
                if (entry.isDirectory) {
                    target.mkdirs()
                    continue
                }
                target.parentFile?.mkdirs()
                zipFile.getInputStream(entry).use { input -> target.outputStream().use { input.copyTo(it) } }
            }
        }
    }
}

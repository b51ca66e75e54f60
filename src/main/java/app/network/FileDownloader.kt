/*
 * Downloads remote files onto local storage on the IO dispatcher and unpacks zipped content.
 * downloadFile streams a successful response body into a target file and only logs network
 * failures, so its callers check whether the scratch file exists afterwards to tell whether the
 * download worked. downloadAndUnzip and downloadAddOn put that scratch zip in the root directory,
 * named through fileUtil from a path or URL. They unzip it into its destination and then delete
 * it. getLastModified sends a HEAD request and returns 0 whenever no date is known.
 */
package app.network

import app.http.OkHttpSingleDownloader
import app.ui.FileUtil
import util.ZipUtil
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.buffer
import okio.sink
import timber.log.Timber
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.Date

class FileDownloader(
    private val fileUtil: FileUtil,
    private val okHttpSingleDownloader: OkHttpSingleDownloader
) {
    suspend fun downloadFile(
        url: String, targetFile: File
    ) {
        withContext(Dispatchers.IO) {
            Timber.d("downloadFile from $url to $targetFile")
            // Declared outside try so that finally can close them and the catch blocks can tell
            // whether the target file was already opened.
            var sink: BufferedSink? = null
            var response: Response? = null
            try {
                val request = Request.Builder().url(URL(url)).build()
                response = okHttpSingleDownloader.execute(request)
                // A non-2xx response writes nothing, so no new target file appears, and that is
                // how callers see the failure.
                if (response.isSuccessful) {
                    val body = response.body
                    if (body != null) {
                        sink = targetFile.sink().buffer()
                        sink.writeAll(body.source())
                        // Closing here flushes the buffered bytes; the second close in finally
                        // then does nothing on an Okio buffered sink.
                        sink.close()
                    }
                } else {
                    Timber.w("response not successful: ${response.message}")
                }
            } catch (e: DownloadFailedException) {
                Timber.e(e, "download failed: ${e.message}")
                // A non-null sink means the target file was opened, so the partly written file is
                // removed; a failure before that leaves the disk untouched.
                if (sink != null) targetFile.delete()
            } catch (e: IOException) {
                Timber.e(e, "download failed: ${e.message}")
                if (sink != null) targetFile.delete()
            } finally {
                try {
                    sink?.close()
                } catch (e: IOException) {
                    Timber.e(e)
                }
                // Closing the response releases the connection even when the body was never read.
                response?.close()
            }
        }
    }

    /**
     * The scratch location is the root directory plus the name fileNameOf derives; downloadAddOn
     * passes a URL here, so there the name comes from the URL.
     */
    private fun localFile(fileName: String): File = File(fileUtil.rootDir(), fileUtil.fileNameOf(fileName))

    suspend fun downloadAndUnzip(
        relativePathName: String, // filename as relative path
        url: String,
    ): Boolean {
        return withContext(Dispatchers.IO) {
            Timber.d("downloadFileAndUnzipToDestination from $url to $relativePathName")
            try {
                // targetFile is the unzip destination under downloadDir, kept apart from the
                // scratch zip that localFile names.
                val targetFile = File(fileUtil.downloadDir(), relativePathName)
                fileUtil.prepareFile(targetFile)
                val zipFile = localFile(relativePathName)
                // Clears any leftover from an earlier run, so the exists check below reflects only
                // this download.
                zipFile.delete()
                downloadFile(url, zipFile)
                if (!zipFile.exists()) {
                    Timber.w("downloadFileAndUnzipToDestination -> no file downloaded from $url")
                    return@withContext false
                }
                ZipUtil.unzip(zipFile, targetFile)
                zipFile.delete()
                // True only means nothing threw while preparing, copying or deleting. A failed
                // download leaves no scratch file behind and returns false above.
                true
            } catch (e: Exception) {
                // Catches failures from prepareFile, unzip or delete and turns them into false;
                // downloadFile itself only logs its IO errors.
                Timber.e(e, "downloadFilesAndUnzipToDestination error: ${e.message}")
                false
            }
        }
    }

    /** Downloads and unzips a slideshow add-on into its issue directory
     *  unless its file already exists on disk */
    suspend fun downloadAddOn(addOn: AddOn) {
        withContext(Dispatchers.IO) {
            // Add-ons of any other type are ignored.
            if (addOn.type.equals("slideshow", ignoreCase = true)) {
                val issueDir = fileUtil.issueDirectory(addOn.owningIssueId)
                // If issueDir/directory/filename exists, the add-on counts as already unpacked,
                // and nothing is fetched.
                val filePathName = "$issueDir${File.separator}${addOn.directory}${File.separator}${addOn.filename}"
                if (File(filePathName).exists()) {
                    Timber.d("Slideshow -> no need to download, rssFile exists: $filePathName")
                } else {
                    // A null url skips the download without logging.
                    addOn.url?.let {
                        Timber.d("Slideshow -> download from url $it")
                        val zipFile = localFile(it)
                        downloadFile(it, zipFile)
                        // There is no try here, so an exception from unzip reaches the caller and
                        // the scratch zip is not deleted.
                        if (zipFile.exists()) ZipUtil.unzip(zipFile, fileUtil.issueDirectory(addOn.owningIssueId))
                        zipFile.delete()
                    }
                }
            }
        }
    }


    suspend fun getLastModified(urlString: String): Long {
        return withContext(Dispatchers.IO) {
            // This setting is static, so it applies to every HttpURLConnection in the process; a
            // redirect then yields a non-200 code and the result is 0.
            HttpURLConnection.setFollowRedirects(false)

            Timber.d("ImageCache -> getLastModifiedViaHttpHeaderRequest from $urlString")
            var lastModified = 0L
            var connection: HttpURLConnection? = null
            try {
                val url = URL(urlString)
                connection = url.openConnection() as HttpURLConnection
                connection.requestMethod = "HEAD"
                val responseCode = connection.responseCode

                if (responseCode == 200) {
                    // HttpURLConnection reports 0 when the Last-Modified header is missing.
                    lastModified = connection.lastModified
                } else {
                    Timber.w("ImageCache -> getLastModifiedViaHttpHeaderRequest -> No last-modified information $urlString")
                }
            } catch (e: IOException) {
                Timber.e(e, "ImageCache -> getLastModifiedViaHttpHeaderRequest -> error ($urlString) -> ${e.message}")
            } finally {
                connection?.disconnect()
            }
            // 0 stands for a non-200 code, an IOException and a missing header alike.
            if (lastModified == 0L) {
                Timber.d("ImageCache -> getLastModifiedViaHttpHeaderRequest -> No last-modified information $urlString")
            } else {
                val date = Date(lastModified)
                Timber.d("ImageCache -> getLastModifiedViaHttpHeaderRequest -> Last-Modified: $date for $urlString")
            }
            lastModified
        }
    }
}

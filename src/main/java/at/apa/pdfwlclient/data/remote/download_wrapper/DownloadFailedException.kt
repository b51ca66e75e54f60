/*
 * Exception for a failed download that keeps its message and its underlying cause.
 */
package at.apa.pdfwlclient.data.remote.download_wrapper

class DownloadFailedException(message: String, cause: Throwable) : Exception(message, cause)

package app.events

import java.util.Hashtable

/** The download progress of one content group (issue): percent done, and whether it is paused. */
data class DownloadProgress(val progress: Float, val paused: Boolean)

/** One snapshot of the progress of all content groups in the download queue, keyed by group id. */
data class ProgressState(val states: Hashtable<String, DownloadProgress>)

/*
 * Tracks one queued content group's download: bytes added through updateBytes and items counted
 * through start feed progress, which uses bytes when the group's byte size is positive and item
 * counts otherwise, while isFinished looks only at item counts.
 */
package app.content

/**
 * Download state of one content group in the queue: bytes and items done of the group's totals.
 * [totalBytes] is the size of all the group's zips, [itemCount] the items already downloaded when the
 * group was queued, [computedItemCount] all its items.
 */
class DownloadEntry(
    val id: String,
    totalBytes: Long,
    itemCount: Int,
    computedItemCount: Int,
    var paused: Boolean,
) {
    val ownerId: String get() = id
    val bytesTotal: Long = totalBytes
    var bytesDone: Long = 0L
    var countDone: Int = itemCount
        private set
    var countTotal: Int = computedItemCount

    /** Percent done: by bytes where the group's size is known, else by items. */
    val progress: Float
        get() = when {
            // Capped at 100 because the bytes added can exceed the total; for example, 50 of 200
            // bytes gives 25.
            bytesTotal > 0 -> minOf(100f, bytesDone * 100f / bytesTotal)
            countTotal > 0 -> countDone * 100f / countTotal
            else -> 0f
        }

    val isFinished: Boolean get() = countDone >= countTotal

    fun updateBytes(bytes: Long) {
        bytesDone += bytes
    }

    /** Counts one more item of the group as downloaded. */
    fun start() {
        countDone++
    }
}

/*
 * Room entity for a page's tap area, plus the hit test the reader runs on it. initPolygon turns
 * the coords string into float pairs and a bounding box, and Room stores neither. pointInPosition
 * parses on first use, scales a pixel tap to page fractions and then tests it against a rectangle
 * or a polygon.
 */
package at.apa.pdfwlclient.data.model.issue

import android.graphics.Point
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore

/**
 * A clickable area of a page. [coords] holds the polygon as x,y pairs in fractions of the page size
 * (for example "0.1,0.1,0.5,0.1,0.5,0.4,0.1,0.4"). Deleting the page deletes its blocks.
 */
@Entity(
    primaryKeys = ["id", "pageId", "owningIssueId"],
    foreignKeys = [ForeignKey(entity = Page::class, parentColumns = ["id", "owningIssueId"], childColumns = ["pageId", "owningIssueId"], onDelete = ForeignKey.CASCADE)]
)
data class Block(
    var id: String,
    var pageId: String,
    var owningIssueId: String,
    var type: String?,
    var coords: String?,
    var firstBlock: Boolean?,
    var assignedNewsItem: String?
) {
    /** Not stored by Room; filled in memory only. */
    @Ignore
    var addOnList: List<AddOn> = emptyList()

    @Ignore
    private var polygon: List<Pair<Float, Float>> = emptyList()

    /** The bounding box of the polygon, in fractions of the page size; null until [initPolygon]. */
    @Ignore
    var blockTopLeftX: Float? = null

    @Ignore
    var blockTopLeftY: Float? = null

    @Ignore
    var blockBottomRightX: Float? = null

    @Ignore
    var blockBottomRightY: Float? = null

    /** A block as the page XML gives it; its keys are set when it is linked to its page. */
    @Ignore
    constructor(type: String?, coords: String?, firstBlock: Boolean?, assignedNewsItem: String?, addOnList: List<AddOn>) :
        this("", "", "", type, coords, firstBlock, assignedNewsItem) {
        this.addOnList = addOnList
    }

    /** Reads [coords] into the polygon and its bounding box. Numbers that don't parse are skipped. */
    fun initPolygon() {
        // Commas, semicolons and spaces all separate numbers, so 0.1, 0.2 gives 0.1 and 0.2. Null
        // coords give no values.
        val values = coords?.split(',', ';', ' ')?.mapNotNull { it.trim().toFloatOrNull() } ?: emptyList()
        // An odd count drops the last value: five numbers make two pairs.
        polygon = values.chunked(2).filter { it.size == 2 }.map { it[0] to it[1] }
        if (polygon.isEmpty()) return
        blockTopLeftX = polygon.minOf { it.first }
        blockTopLeftY = polygon.minOf { it.second }
        blockBottomRightX = polygon.maxOf { it.first }
        blockBottomRightY = polygon.maxOf { it.second }
    }

    /** True when [point] (in pixels of a page of the given size) lies inside the polygon. */
    fun pointInPosition(point: Point, pageWidth: Int, pageHeight: Int): Boolean {
        // Parses lazily. If coords still give no pair, the loop below has no edges and the answer
        // is false.
        if (polygon.isEmpty()) initPolygon()
        val x = point.x.toFloat() / pageWidth
        val y = point.y.toFloat() / pageHeight
        // Two pairs are the corners of a rectangle.
        if (polygon.size == 2) return x in blockTopLeftX!!..blockBottomRightX!! && y in blockTopLeftY!!..blockBottomRightY!!
        var inside = false
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val (xi, yi) = polygon[i]
            val (xj, yj) = polygon[j]
            // Even-odd ray test: counts the edges from polygon[j] to polygon[i] that straddle the
            // tap's y and cross it to the right of x. An odd count means inside.
            if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) inside = !inside
            j = i
        }
        return inside
    }
}

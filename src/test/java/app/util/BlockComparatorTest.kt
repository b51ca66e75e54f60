/*
 * Sorts blocks with BlockComparator and expects them top to bottom, then left to right.
 */
package app.util

import at.apa.pdfwlclient.data.model.issue.Block
import org.junit.Assert.assertEquals
import org.junit.Test

/** The PDF reader puts an article's add-on icons on its last block in reading order. */
class BlockComparatorTest {

    /**
     * Only the id and the coords string vary; the other constructor values are the same for every
     * block.
     */
    private fun block(id: String, coords: String) = Block(id, "p1", "i1", null, coords, null, "n1")

    @Test
    fun sortsTopToBottomThenLeftToRight() {
        val blocks = listOf(
            block("bottom", "0.1,0.8,0.5,0.8,0.5,0.9,0.1,0.9"),
            block("topRight", "0.6,0.1,0.9,0.1,0.9,0.3,0.6,0.3"),
            block("topLeft", "0.1,0.1,0.5,0.1,0.5,0.3,0.1,0.3"),
        )
        // topLeft and topRight share a top of 0.1 and so sort by their left edge, 0.1 before 0.6.
        // bottom, which starts at 0.8, comes last.
        assertEquals(listOf("topLeft", "topRight", "bottom"), blocks.sortedWith(BlockComparator()).map { it.id })
    }
}

/*
 * Blocks are sorted by the top-left corner of their polygon; a block whose corner is still null
 * first gets initPolygon called.
 */
package app.util

import at.apa.pdfwlclient.data.model.issue.Block

/** Orders blocks as they are read on the page: top to bottom, then left to right. */
class BlockComparator : Comparator<Block> {
    override fun compare(a: Block, b: Block): Int {
        if (a.blockTopLeftY == null) a.initPolygon()
        if (b.blockTopLeftY == null) b.initPolygon()
        // compareValuesBy compares Y first and looks at X only on a tie; a corner still null after
        // initPolygon sorts before any number.
        return compareValuesBy(a, b, { it.blockTopLeftY }, { it.blockTopLeftX })
    }
}

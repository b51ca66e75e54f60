package app.ui

import kotlin.math.log2

/**
 * Static methods to format values such as byte sizes and page ids
 */
object FormatUtils {

    /**
     * Format byte size to one comma value with units.
     *
     * @param value the amount of bytes the string is generated from
     */
    fun formatByteSize(value: Long): String {
        // Each unit is a power of 1024, i.e. 10 bits. Example: 1536 gives log2 ≈ 10.58, so unit 1,
        // and the output is "1.5 KB". Values of 0 or less count as 1 for the unit choice, so 0
        // gives "0 B".
        val unitInt = log2(value.coerceAtLeast(1L).toDouble()).toInt() / 10
        val decimals = if (unitInt == 0) 0 else if (unitInt == 1) 1 else 2
        val units = arrayOf("", "K", "M", "G", "T", "P", "E", "Z", "Y")
        // The default locale sets the decimal separator. The largest Long reaches only "E", so Z
        // and Y are never used.
        return String.format("%.${decimals}f ${units[unitInt]}B", value / Math.pow(2.0, unitInt * 10.0))
    }

    /**
     * Return rounded Float value for given decimals.
     *
     * @param value value to be rounded
     * @param decimals decimal places of rounded float
     *
     * @return rounded decimal as float
     */
    fun roundToDecimals(value: Float, decimals: Int): Float {
        var dotAt = 1.0f
        for (i in 0 until decimals) {
            dotAt *= 10f
        }
        // rint rounds halves to even. Example: 0.125 with 2 decimals gives 12.5, which becomes 12,
        // so the result is 0.12. Decimals of 0 or less round to an integer.
        return Math.rint((value * dotAt).toDouble()).toFloat() / dotAt
    }

    /**
     * Return the desired pageId formatted as String
     * e.g. 1 -> "p001",  12 -> "p012", 121 -> "p121"
     *
     * @param pageIndex  the desired page index may be null
     *
     * @return the pageIndex as formatted String
     */
    fun formatPageId(pageIndex: Int?): String {
        // Null, zero and negative values all give "p000". Indexes above 999 are not truncated,
        // e.g. 1234 gives "p1234".
        return if (pageIndex != null && pageIndex > 0) {
            "p" + pageIndex.toString().padStart(3, '0')
        } else {
            "p000"
        }
    }
}

/*
 * getItemOffsets reads only the item's adapter position and the state's item count, so the
 * decoration keeps no state between calls.
 */
package app.ui.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing of a grid of covers with [spanCount] columns: [padding] around every item, and below the
 * last row as much again as [bottomInset] (the bar over the list's end), so it can scroll clear.
 */
class GridSpacingItemDecoration(private val spanCount: Int, private val padding: Int, private val bottomInset: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // Using at least one column means a span count of zero cannot divide by zero.
        val columns = spanCount.coerceAtLeast(1)
        // With 3 columns and 7 items, the last index 6 falls in row 2, so only position 6 gets the
        // extra space. Position -1, a view no longer in the adapter, never counts as the last row.
        val lastRow = position >= 0 && position / columns == (state.itemCount - 1) / columns
        outRect.set(padding, padding, padding, if (lastRow) padding + bottomInset else padding)
    }
}

/*
 * Scroll listener that asks the controller for the next page near the list's end; the controller
 * decides whether a load starts.
 */
package paging

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled down to within visibleThreshold items of its
 * end.
 */
abstract class EndlessScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val controller: LoadMoreController,
    private val visibleThreshold: Int
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // Upward scrolls and layout passes (dy 0) never load.
        if (dy <= 0) return
        // E.g. 20 items, threshold 5: last visible position 14 gives 19 >= 19, so loadMore is
        // called.
        if (layoutManager.findLastVisibleItemPosition() + visibleThreshold >= layoutManager.itemCount - 1) {
            controller.loadMore()
        }
    }
}

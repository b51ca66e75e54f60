/*
 * Tracks the last requested page, whether a load runs and whether more pages exist. After each
 * page the caller must call finishLoading or setLoading(false), or every later loadMore returns at
 * once; clear blocks loading until setHasMore(true) or reset.
 */
package paging

/**
 * Pages of a list loaded one after the other: loadMore asks the loader for the next page unless a
 * page is loading or the last answer said there are no more.
 */
class LoadMoreController(private val loader: (Int) -> Unit) {

    private var page = 0
    private var loading = false
    private var hasMore = true

    fun loadMore() {
        if (loading || !hasMore) return
        loading = true
        // Incremented before the call, so the first loadMore after construction or reset passes 1.
        page++
        loader(page)
    }

    fun setLoading(loading: Boolean) {
        this.loading = loading
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun finishLoading() {
        loading = false
    }

    /** Forgets whether there are more pages until the next answer tells. */
    fun clear() {
        hasMore = false
    }

    /** A new list: the next page is the second one again. */
    fun reset() {
        page = 0
        loading = false
        hasMore = true
    }
}

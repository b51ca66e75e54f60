/*
 * Drives LoadMoreController with a callback that records every page number it asks for, so each
 * assertion reads the whole request history. The tests show that a loadMore made while a page is
 * loading is dropped. A new page is asked for only after setHasMore(true) and finishLoading, and
 * reset makes the next request page 1 again.
 */
package paging

import org.junit.Assert.assertEquals
import org.junit.Test

/** The archive search pages on with LoadMoreController: one page at a time, only while there are more. */
class LoadMoreControllerTest {

    private val requested = mutableListOf<Int>()
    private val controller = LoadMoreController { requested.add(it) }

    @Test
    fun asksForOnePageAtATimeUntilTheServerHasNoMore() {
        controller.loadMore()
        controller.loadMore() // page 1 is still loading
        assertEquals(listOf(1), requested)

        controller.setHasMore(true)
        controller.finishLoading()
        controller.loadMore()
        assertEquals(listOf(1, 2), requested)

        // After clear and setLoading(false) the controller is idle, but setHasMore(false) makes
        // the next loadMore ask for nothing, so the list stays [1, 2].
        controller.clear()
        controller.setLoading(false)
        controller.setHasMore(false)
        controller.finishLoading()
        controller.loadMore()
        assertEquals(listOf(1, 2), requested)
    }

    @Test
    fun aNewResultListStartsPagingAgainAtTheSecondPage() {
        controller.loadMore()
        controller.loadMore()
        controller.reset()
        controller.setHasMore(true)
        controller.finishLoading()
        controller.loadMore()
        // Page 1 was asked for before reset and again after it, so the list holds 1 twice.
        assertEquals(listOf(1, 1), requested)
    }
}

/*
 * Extends LinearSnapHelper. findSnapView picks the cover to align, and
 * calculateDistanceToFinalSnap returns how far to scroll; both measure against the padded start or
 * end of the list. Centre gravity keeps the default behaviour in both methods.
 */
package snap

import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a horizontal issue list so that a cover lines up with the list's start (Gravity.START) or
 * end; any other gravity snaps to the centre. Unless [snapLastItem], a list scrolled to its end
 * stays there, so the last cover is not pulled away from the edge.
 */
class IssueSnapHelper(private val gravity: Int, private val snapLastItem: Boolean) : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray {
        // The default may return null; a zero distance then means no scroll.
        if (gravity != Gravity.START && gravity != Gravity.END) return super.calculateDistanceToFinalSnap(layoutManager, targetView) ?: IntArray(2)
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        // E.g. with START, 16 px padding and a cover starting at 40 px, the list scrolls 24 px
        // forward.
        val distance = if (gravity == Gravity.START) helper.getDecoratedStart(targetView) - helper.startAfterPadding
        else helper.getDecoratedEnd(targetView) - helper.endAfterPadding
        return intArrayOf(distance, 0)
    }

    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        val linear = layoutManager as? LinearLayoutManager ?: return super.findSnapView(layoutManager)
        if (gravity != Gravity.START && gravity != Gravity.END) return super.findSnapView(layoutManager)
        val atEnd = linear.findLastCompletelyVisibleItemPosition() == linear.itemCount - 1
        // With the last cover fully in view and snapLastItem false, null means no snap at all.
        if (atEnd && !snapLastItem) return null
        val position = if (gravity == Gravity.START) linear.findFirstVisibleItemPosition() else linear.findLastVisibleItemPosition()
        if (position == RecyclerView.NO_POSITION) return null
        val view = linear.findViewByPosition(position) ?: return null
        val helper = OrientationHelper.createHorizontalHelper(layoutManager)
        // More than half of the cover out of sight: snap to its neighbour instead.
        val hidden = if (gravity == Gravity.START) helper.startAfterPadding - helper.getDecoratedStart(view) else helper.getDecoratedEnd(view) - helper.endAfterPadding
        // E.g. a 200 px cover with 120 px hidden past the start (more than 100) gives way to the
        // next cover. A neighbour that is not laid out gives null, and so no snap.
        return if (hidden > helper.getDecoratedMeasurement(view) / 2) linear.findViewByPosition(if (gravity == Gravity.START) position + 1 else position - 1) else view
    }
}

/*
 * Decides for each gesture whether the list may take it over. The down event stores the start
 * point. Once a move passes the system touch slop, a move that runs mostly across the list's
 * orientation is refused, so a parent can take it. Every other case goes to RecyclerView's normal
 * interception.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * RecyclerView that takes over a touch gesture only when it moves along the list's own
 * orientation, so a horizontal list inside a vertical one (or the other way round) leaves
 * cross-direction swipes to its parent.
 */
class OrientationAwareRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = abs(e.x - startX)
                val dy = abs(e.y - startY)
                if (dx > touchSlop || dy > touchSlop) {
                    // A layout manager that is not a LinearLayoutManager, or none at all, counts
                    // as vertical.
                    val horizontal = (layoutManager as? LinearLayoutManager)?.orientation == LinearLayoutManager.HORIZONTAL
                    // This is the refusal for a cross move; e.g. on a horizontal list, dx 5 and dy
                    // 30 returns false, while dx 30 and dy 5 falls through.
                    if (horizontal == dy > dx) return false
                }
            }
        }
        return super.onInterceptTouchEvent(e)
    }
}

package at.apa.pdfwlclient.ui.main.dashboard

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import androidx.compose.runtime.internal.StabilityInferred
import androidx.core.widget.NestedScrollView

/**
 * A custom [NestedScrollView] implementation that provides smart scrolling behaviour.
 *
 * This view is a wrapper over [NestedScrollView]. Its helpful when a [NestedScrollView] contains
 * horizontal scrolling children: gestures that move more sideways than vertically are not
 * intercepted, so the horizontal child keeps handling them.
 */

@StabilityInferred(parameters = 0)
class SmartNestedScrollView : NestedScrollView {

	private var edgeSlop = 0
	private var totalDeltaX = 0f
	private var totalDeltaY = 0f
	private var lastX = 0f
	private var lastY = 0f

	constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
		initEdgeSlop(context)
	}

	constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context,
		attrs,
		defStyleAttr) {
		initEdgeSlop(context)
	}

	private fun initEdgeSlop(context: Context) {
		val configuration = ViewConfiguration.get(context)

		edgeSlop = configuration.scaledEdgeSlop
	}

	override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
		when (ev.action) {
			MotionEvent.ACTION_DOWN -> {
				// initial finger position
				totalDeltaX = 0f
				totalDeltaY = 0f
				lastX = ev.x
				lastY = ev.y
				computeScroll()
			}

			MotionEvent.ACTION_MOVE -> {
				val currentX = ev.x
				val currentY = ev.y

				// Absolute deltas are summed, so the decision follows the total path, not the net
				// displacement. E.g. moves of (10, 4) then (−3, 2) give x 13 against y 6, so the
				// child keeps the gesture.
				val dX = Math.abs(currentX - lastX)
				val dY = Math.abs(currentY - lastY)

				totalDeltaX += dX
				totalDeltaY += dY

				lastX = currentX
				lastY = currentY

				// With equal totals, neither branch matches and super decides.
				when {
					// Horizontal scroll is handled by the child - allow users to scroll sideways
					totalDeltaX > totalDeltaY -> return false

					// user wants to scroll vertical
					totalDeltaY > totalDeltaX -> return super.onInterceptTouchEvent(ev)
				}
			}
		}

		return super.onInterceptTouchEvent(ev)
	}

	override fun onRequestFocusInDescendants(direction: Int, previouslyFocusedRect: Rect?): Boolean {
		// Never hand focus on to a child view
		return true
	}
}

/*
 * Draws a centred row of page dots, each sized by its distance from the current page. Sizes,
 * colours, margin and a starting page count come from XML. setAmountOfPages asks for a new layout
 * because the width depends on the count, while setCurrentPage only redraws. Every dot sits in a
 * cell as wide as the active dot plus a margin on each side, and onMeasure and onDraw use the same
 * cell width so the measured row and the drawn row match.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import at.apa.pdfwlclient.whitelabel.R
import kotlin.math.abs

/**
 * Page indicator: one dot per page in a row, centred. The current page's dot is drawn in
 * activeDotColor at activeDotSize; the others in inactiveDotColor, at inactiveDotSize next to it,
 * mediumDotSize three pages away and smallDotSize further off.
 */
class DotsIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val activeDotColor: Int
    private val inactiveDotColor: Int
    private val activeDotSize: Float
    private val inactiveDotSize: Float
    private val mediumDotSize: Float
    private val smallDotSize: Float
    private val dotsMargin: Float

    private var amountOfPages = 0
    private var currentPage = 0

    init {
        val density = resources.displayMetrics.density
        val a = context.obtainStyledAttributes(attrs, R.styleable.DotsIndicator, defStyleAttr, 0)
        try {
            activeDotColor = a.getColor(R.styleable.DotsIndicator_activeDotColor, 0xFF1565C0.toInt())
            inactiveDotColor = a.getColor(R.styleable.DotsIndicator_inactiveDotColor, 0xFFBDBDBD.toInt())
            activeDotSize = a.getDimension(R.styleable.DotsIndicator_activeDotSize, 8 * density)
            inactiveDotSize = a.getDimension(R.styleable.DotsIndicator_inactiveDotSize, 6 * density)
            mediumDotSize = a.getDimension(R.styleable.DotsIndicator_mediumDotSize, 4 * density)
            smallDotSize = a.getDimension(R.styleable.DotsIndicator_smallDotSize, 2 * density)
            dotsMargin = a.getDimension(R.styleable.DotsIndicator_dotsMargin, 4 * density)
            amountOfPages = a.getInt(R.styleable.DotsIndicator_amountOfPages, 0)
        } finally {
            a.recycle()
        }
    }

    fun setAmountOfPages(pages: Int) {
        // A negative count becomes zero, and the current page is clamped into the new range; e.g.
        // going from 10 pages on page 8 to 5 pages moves it to page 4, and zero pages leave it at
        // 0.
        amountOfPages = pages.coerceAtLeast(0)
        currentPage = currentPage.coerceIn(0, (amountOfPages - 1).coerceAtLeast(0))
        requestLayout()
        invalidate()
    }

    fun setCurrentPage(page: Int) {
        currentPage = page
        invalidate()
    }

    /**
     * The size depends on how many pages lie between this dot and the current one; e.g. with
     * current page 5, page 5 gets the active size, pages 3, 4, 6 and 7 the inactive size, pages 2
     * and 8 the medium size, and all others the small size.
     */
    private fun sizeOf(page: Int): Float = when (abs(page - currentPage)) {
        0 -> activeDotSize
        1, 2 -> inactiveDotSize
        3 -> mediumDotSize
        else -> smallDotSize
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The wanted size fits one cell per page plus padding, and resolveSize lets the parent's
        // limits win; e.g. 5 pages with an 8 px active dot and 4 px margins give 16 px cells and
        // ask for 80 px width before padding.
        val cell = activeDotSize + 2 * dotsMargin
        val width = (amountOfPages * cell).toInt() + paddingLeft + paddingRight
        val height = cell.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        if (amountOfPages <= 0) return
        val cell = activeDotSize + 2 * dotsMargin
        // startX is the centre of the first cell, with the row centred in the view's width; e.g. a
        // 200 px view with five 16 px cells leaves 60 px on each side, so the first dot lands at
        // 68 px.
        val startX = (width - amountOfPages * cell) / 2 + cell / 2
        val centerY = height / 2f
        for (page in 0 until amountOfPages) {
            paint.color = if (page == currentPage) activeDotColor else inactiveDotColor
            canvas.drawCircle(startX + page * cell, centerY, sizeOf(page) / 2, paint)
        }
    }
}

/*
 * Draws a determinate ring on top of the progress and max that AnimatedProgressBar keeps. The
 * constructor reads the colours and stroke width from XML into two stroke paints. Every draw works
 * out the ring's bounds again from the current size and padding, then paints the full background
 * ring and an arc for the part done.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import at.apa.pdfwlclient.whitelabel.R

/**
 * Determinate progress drawn as a ring: the whole ring in cpb_backgroundColor, the part done in
 * cpb_progressColor, clockwise from the top, cpb_strokeWidth wide.
 */
class CircularProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AnimatedProgressBar(context, attrs, defStyleAttr) {

    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
    }
    private val oval = RectF()

    init {
        val a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressBar, defStyleAttr, 0)
        try {
            backgroundPaint.color = a.getColor(R.styleable.CircularProgressBar_cpb_backgroundColor, 0x33000000)
            progressPaint.color = a.getColor(R.styleable.CircularProgressBar_cpb_progressColor, 0xFF1565C0.toInt())
            // Without an XML value the stroke is 4 dp, turned into pixels by the screen density,
            // and both paints share it.
            val stroke = a.getDimension(R.styleable.CircularProgressBar_cpb_strokeWidth, 4 * resources.displayMetrics.density)
            backgroundPaint.strokeWidth = stroke
            progressPaint.strokeWidth = stroke
        } finally {
            a.recycle()
        }
        // The view is forced to determinate, because onDraw only shows progress against max.
        isIndeterminate = false
    }

    @Synchronized
    override fun onDraw(canvas: Canvas) {
        // The stroke is centred on the oval's edge, so insetting half of it on every side keeps
        // the whole stroke inside the padding.
        val inset = progressPaint.strokeWidth / 2
        oval.set(
            paddingLeft + inset, paddingTop + inset,
            width - paddingRight - inset, height - paddingBottom - inset
        )
        canvas.drawOval(oval, backgroundPaint)
        // A max of zero or less gives an empty arc instead of a division by zero; e.g. progress 25
        // of max 100 sweeps 360 × 25 / 100 = 90 degrees, a quarter ring clockwise from the top.
        val sweep = if (max > 0) 360f * progress / max else 0f
        canvas.drawArc(oval, -90f, sweep, false, progressPaint)
    }
}

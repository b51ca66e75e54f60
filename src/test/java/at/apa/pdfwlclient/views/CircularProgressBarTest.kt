/*
 * Draws CircularProgressBar with a blue background ring, a red progress colour and a 10px stroke
 * at 50 of 100 into a 100 by 100 bitmap, then checks one pixel on the right side, one on the left
 * side and the centre.
 */
package at.apa.pdfwlclient.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import org.robolectric.RuntimeEnvironment
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CircularProgressBarTest {

    @Test
    fun drawsTheDonePartOfTheRingInTheProgressColour() {
        val attrs = Robolectric.buildAttributeSet()
            .addAttribute(R.attr.cpb_backgroundColor, "#FF0000FF")
            .addAttribute(R.attr.cpb_progressColor, "#FFFF0000")
            .addAttribute(R.attr.cpb_strokeWidth, "10px")
            .build()
        val bar = CircularProgressBar(RuntimeEnvironment.getApplication(), attrs)
        bar.max = 100
        bar.progress = 50
        // Measuring and laying out at exactly 100 by 100 fixes the ring's size, so the pixel
        // positions below are known.
        bar.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 100, 100)

        val bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)
        bar.draw(Canvas(bitmap))

        // half done: clockwise from the top, the right half of the ring is red, the left half blue
        assertEquals(0xFFFF0000.toInt(), bitmap.getPixel(95, 50))
        assertEquals(0xFF0000FF.toInt(), bitmap.getPixel(5, 50))
        // The centre is inside the ring and nothing is drawn there, so the pixel stays fully
        // transparent, 0.
        assertEquals(0, bitmap.getPixel(50, 50))
    }
}

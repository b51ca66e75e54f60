/*
 * A DefaultTimeBar that always reports itself as disabled, so the user cannot drag the progress.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.DefaultTimeBar

/**
 * custom collapsed time bar to disable time bar progress dragging
 */
@OptIn(UnstableApi::class)
class CustomCollapsedTimeBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DefaultTimeBar(context, attrs, defStyleAttr) {


    /**
     * This getter overrides the enabled state, so a call to setEnabled(true) cannot switch
     * dragging back on.
     */
    override fun isEnabled(): Boolean {
        return false
    }

}

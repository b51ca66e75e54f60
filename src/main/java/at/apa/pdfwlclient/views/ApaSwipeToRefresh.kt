/*
 * Gives every pull-to-refresh list the same spinner colour: the init block sets it once from the
 * app's colour resource, so no layout needs a colour attribute of its own.
 */
package at.apa.pdfwlclient.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import at.apa.pdfwlclient.whitelabel.R

/**
 * Pull-to-refresh container of the app's lists, its spinner in the app's primary colour.
 */
class ApaSwipeToRefresh @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwipeRefreshLayout(context, attrs) {

    init {
        setColorSchemeColors(ContextCompat.getColor(context, R.color.colorPrimary))
    }
}

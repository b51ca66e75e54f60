/*
 * Small View helpers: show makes a view visible, and addDivider adds a vertical divider
 * decoration.
 */
package extensions

import android.view.View
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

fun View.show() {
    visibility = View.VISIBLE
}

/** A vertical list's divider between items, drawn with the drawable [drawableRes]. */
fun RecyclerView.addDivider(@DrawableRes drawableRes: Int) {
    val divider = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
    // When getDrawable gives null, the decoration keeps its default divider.
    ContextCompat.getDrawable(context, drawableRes)?.let { divider.setDrawable(it) }
    addItemDecoration(divider)
}

/*
 * A category header that, once the base bind has filled it, recolors its title with the category
 * title color; the cast expects the header layout to hold a TextView under the standard Android
 * title id.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import at.apa.pdfwlclient.whitelabel.R.color

class CustomPreferenceCategory @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.preferenceCategoryStyle
)
  : PreferenceCategory(context, attrs, defStyleAttr) {
  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)
    val title = holder.findViewById(android.R.id.title) as TextView
    title.setTextColor(ContextCompat.getColor(context, color.preferences_category_title))
  }
}

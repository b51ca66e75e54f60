/*
 * A plain preference whose title is recolored after the base class has bound the row, so the title
 * shows the app's primary preference text color instead of the theme's; the cast expects a
 * TextView under the standard title id.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import at.apa.pdfwlclient.whitelabel.R.color

class CustomPreference @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.preferenceStyle
)
  : Preference(context, attrs, defStyleAttr) {

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)
    val title = holder.findViewById(android.R.id.title) as TextView
    title.setTextColor(ContextCompat.getColor(context, color.preferences_textColorPrimary))
  }
}

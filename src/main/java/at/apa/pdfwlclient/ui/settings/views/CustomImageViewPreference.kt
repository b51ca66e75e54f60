/*
 * A settings row that shows a fixed logo next to its content: the constructor sets the widget
 * layout and decodes the logo drawable into a bitmap once, and each bind finds the image view in
 * that layout and hands it the stored bitmap.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.widget.ImageView
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.R
import at.apa.pdfwlclient.whitelabel.R.drawable
import at.apa.pdfwlclient.whitelabel.R.id
import at.apa.pdfwlclient.whitelabel.R.layout

class CustomImageViewPreference @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null,
  defStyleAttr: Int = R.attr.preferenceStyle)
  : Preference(context, attrs, defStyleAttr) {

  private lateinit var imageView: ImageView
  private var logoBitmap: Bitmap? = null

  init {
    widgetLayoutResource = layout.preferences_logo

    if (logoBitmap == null) {
      logoBitmap = BitmapFactory.decodeResource(context.resources, drawable.apa_logo)
    }
  }

  override fun onBindViewHolder(holder: PreferenceViewHolder) {
    super.onBindViewHolder(holder)

    // The view is looked up on every bind because the holder can be a recycled row; the cast
    // throws if the widget layout has no ImageView under this id.
    imageView = holder.findViewById(id.settings_apa_logo) as ImageView
    imageView.setImageBitmap(logoBitmap)
    // setPadding takes raw pixels and applies to the whole row, not only the logo.
    holder.itemView.setPadding(0, 8, 0, 24)
  }
}

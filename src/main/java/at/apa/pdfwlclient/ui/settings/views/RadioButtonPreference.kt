/*
 * A checkbox preference drawn with a radio-button widget layout, which every constructor sets,
 * since the one-argument form delegates. It ignores clicks while checked, so a click can turn it
 * on but never off; unchecking has to come from code setting isChecked.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.util.AttributeSet
import androidx.preference.CheckBoxPreference
import androidx.preference.R
import at.apa.pdfwlclient.whitelabel.R.layout

class RadioButtonPreference : CheckBoxPreference {

  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
    initLayout()
  }

  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context,
    attrs,
    R.attr.preferenceStyle) {
    initLayout()
  }

  private fun initLayout() {
    widgetLayoutResource = layout.preference_radiobutton
  }

  override fun onClick() {
    // A checked radio button is not unchecked by clicking it again
    if (isChecked) return

    super.onClick()
  }
}

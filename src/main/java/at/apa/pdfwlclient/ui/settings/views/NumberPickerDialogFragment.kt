/*
 * The dialog half of NumberPickerDialogPreference. newInstance stores the preference key, and the
 * base class uses that key to find the preference. onBindDialogView copies the preference's range
 * and value into the layout's NumberPicker and tints its divider. onDialogClosed writes the picked
 * value back only after the positive button and only if the change listener accepts it.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.NumberPicker
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceDialogFragmentCompat
import at.apa.pdfwlclient.whitelabel.R.color
import logging.Logger

class NumberPickerDialogFragment : PreferenceDialogFragmentCompat() {

  companion object {
    fun newInstance(key: String): NumberPickerDialogFragment {
      val fragment = NumberPickerDialogFragment()
      val arguments = Bundle(1)
      // ARG_KEY is the argument name the inherited preference lookup reads, so the key must be
      // stored under it.
      arguments.putString(ARG_KEY, key)
      fragment.arguments = arguments
      return fragment
    }
  }

  private var picker: NumberPicker? = null

  // Sets the divider color through the private mSelectionDivider field of NumberPicker
  private fun applyDividerColor(picker: NumberPicker, dividerColor: Int) {

    // Scans NumberPicker's own declared fields by name; when none matches, the loop ends and the
    // picker keeps its default divider.
    for (pf in NumberPicker::class.java.declaredFields) {
      if (pf.name == "mSelectionDivider") {
        pf.isAccessible = true
        try {
          val colorDrawable = ColorDrawable(dividerColor)
          pf.set(picker, colorDrawable)
        } catch (e: IllegalArgumentException) {
          e.printStackTrace()
        } catch (e: Resources.NotFoundException) {
          e.printStackTrace()
        } catch (e: IllegalAccessException) {
          e.printStackTrace()
        }
        break
      }
    }
  }

  override fun onBindDialogView(view: View) {
    super.onBindDialogView(view)
    val numberPickerView = view.findViewById<View>(at.apa.pdfwlclient.whitelabel.R.id.number_picker)
    // picker stays null when the layout has no NumberPicker under this id, and onDialogClosed then
    // leaves the preference untouched.
    picker = if (numberPickerView is NumberPicker) numberPickerView else null
    if (picker != null) {
      val pref = preference
      if (pref is NumberPickerDialogPreference) {
        // The range is set before the value because NumberPicker clamps a new value to its current
        // range.
        picker!!.minValue = pref.getMinValue()
        picker!!.maxValue = pref.getMaxValue()
        picker!!.value = pref.getValue()
      }
      val dividerColor = ContextCompat.getColor(view.context, color.dialog_accent)
      applyDividerColor(picker!!, dividerColor)
    } else {
      Logger.channel.warn("NumberPickerDialogFragment -> onBindDialogView numberPickerView is null")
    }
  }

  override fun onDialogClosed(positive: Boolean) {
    if (picker != null) {
      if (positive) {
        val value = picker!!.value
        val pref = preference
        if (pref is NumberPickerDialogPreference) {
          if (pref.callChangeListener(value)) {
            pref.setValue(value)
          }
        }
      }
    }
  }
}

/*
 * A dialog preference holding one integer between a minimum and a maximum. The bounds come from
 * the unnamespaced min and max XML attributes. The starting value comes from storage or from the
 * XML default. NumberPickerDialogFragment reads and writes these through the getters and setters,
 * and the nested SavedState carries all three across view-state save and restore.
 */
package at.apa.pdfwlclient.ui.settings.views

import android.content.Context
import android.content.res.TypedArray
import android.os.Parcel
import android.os.Parcelable
import android.util.AttributeSet
import androidx.preference.DialogPreference
import androidx.preference.Preference
import at.apa.pdfwlclient.whitelabel.R.layout
import at.apa.pdfwlclient.whitelabel.R.string

class NumberPickerDialogPreference @JvmOverloads constructor(context: Context, attrs: AttributeSet? =
                                                                     null) : DialogPreference(context, attrs) {

  companion object {}


  private var minValue: Int = 0
  private var maxValue: Int = 0
  private var value: Int = 0

  init {
    // Min is applied before max, and each one clamps value: with min 5 and max 3, value 0 becomes
    // 5 and then 3. Absent attributes read as 0.
    setMinValue(attrs?.getAttributeIntValue(null, "min", 0) ?: 0)
    setMaxValue(attrs?.getAttributeIntValue(null, "max", 0) ?: 0)
    dialogLayoutResource = layout.dialog_numberpicker
    setPositiveButtonText(string.ok)
    setNegativeButtonText(string.cancel)
    dialogIcon = null
  }

  fun getMaxValue(): Int {
    return this.maxValue
  }

  fun getMinValue(): Int {
    return this.minValue
  }

  override fun onGetDefaultValue(a: TypedArray, index: Int): Any {
    // The XML default is read as an int, which is what lets onSetInitialValue cast it to Int.
    return a.getInt(index, 0)
  }

  override fun onRestoreInstanceState(state: Parcelable?) {
    // Only this class's own SavedState is unpacked here; any other state object goes straight to
    // the base class.
    if (state != null && state.javaClass == SavedState::class.java) {
      val savedState = state as SavedState
      minValue = savedState.getMinValue()
      maxValue = savedState.getMaxValue()
      value = savedState.getValue()
      super.onRestoreInstanceState(savedState.superState)
      return
    }
    super.onRestoreInstanceState(state)
  }

  override fun onSaveInstanceState(): Parcelable? {
    val superState = super.onSaveInstanceState()
    val myState = SavedState(superState)
    myState.setMinValue(minValue)
    myState.setMaxValue(maxValue)
    myState.setValue(value)
    return myState
  }

  override fun onSetInitialValue(restoreValue: Boolean, defaultValue: Any?) {

    value = if (restoreValue) {
      // With restoreValue, the stored int is read, and 0 is used when nothing is stored.
      getPersistedInt(0)
    } else {
      defaultValue as Int
    }
  }

  fun getValue(): Int {
    return value
  }

  fun setMinValue(min: Int) {
    this.minValue = min
    this.value = Math.max(value, this.minValue)
  }

  fun setMaxValue(max: Int) {
    this.maxValue = max
    this.value = Math.min(value, this.maxValue)
  }

  /**
   * Stores the value as given, without clamping it to min and max.
   */
  fun setValue(value: Int) {
    this.value = value
  }

  private class SavedState : Preference.BaseSavedState {
    private var minValue: Int = 0
    private var maxValue: Int = 0
    private var value: Int = 0

    constructor(superState: Parcelable?) : super(superState)

    /**
     * Reads the three ints in the same order writeToParcel writes them: min, max, then value.
     * Changing one order without the other swaps the fields.
     */
    constructor(source: Parcel) : super(source) {
      minValue = source.readInt()
      maxValue = source.readInt()
      value = source.readInt()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
      super.writeToParcel(dest, flags)
      dest.writeInt(minValue)
      dest.writeInt(maxValue)
      dest.writeInt(value)
    }

    fun getMinValue(): Int {
      return this.minValue
    }

    fun setMinValue(min: Int) {
      this.minValue = min
    }

    fun setMaxValue(max: Int) {
      this.maxValue = max
    }

    fun getMaxValue(): Int {
      return this.maxValue
    }

    fun setValue(value: Int) {
      this.value = value
    }

    fun getValue(): Int {
      return this.value
    }

    companion object {
      /**
       * Parcelable rebuilds SavedState through this static CREATOR field.
       */
      @JvmField
      val CREATOR: Parcelable.Creator<SavedState> = object : Parcelable.Creator<SavedState> {

        override fun createFromParcel(source: Parcel): SavedState {
          return SavedState(source)
        }

        override fun newArray(size: Int): Array<SavedState?> {
          return arrayOfNulls(size)
        }
      }
    }
  }
}

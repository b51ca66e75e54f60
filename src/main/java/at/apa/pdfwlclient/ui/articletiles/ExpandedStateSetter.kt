/*
 * Exposes a Boolean MutableState as a (Boolean) -> Unit, so callers set expanded without holding
 * the state.
 */
package at.apa.pdfwlclient.ui.articletiles

import androidx.compose.runtime.MutableState

class ExpandedStateSetter(private val expanded: MutableState<Boolean>) : (Boolean) -> Unit {
  fun setExpanded(value: Boolean) {
    writeBooleanStateValue(expanded, value)
  }

  override fun invoke(value: Boolean) {
    setExpanded(value)
  }
}

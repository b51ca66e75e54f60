/*
 * Wraps reads and writes of Compose state in plain functions; a write through any of them
 * recomposes whatever read that value. The chip click in ArticleTileScreen uses writeSelectedChip.
 */
package at.apa.pdfwlclient.ui.articletiles

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.ui.model.ArticleTilesSectionChip

// Reads and writes of the article tiles screen's shared state.

fun readSelectedChip(state: MutableState<ArticleTilesSectionChip>): ArticleTilesSectionChip = state.value

fun writeSelectedChip(state: MutableState<ArticleTilesSectionChip>, chip: ArticleTilesSectionChip) {
  state.value = chip
}

fun isFlagSet(state: MutableState<Boolean>): Boolean = state.value

fun setFlagState(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

fun writeBooleanStateValue(state: MutableState<Boolean>, value: Boolean) {
  state.value = value
}

fun readIntStateValue(state: MutableIntState): Int = state.intValue

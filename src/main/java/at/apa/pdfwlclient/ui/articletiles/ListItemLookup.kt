package at.apa.pdfwlclient.ui.articletiles

// Applies the callback to the list item at the given index.
class ListItemLookup(
  private val callback: (Any?) -> Any?,
  private val items: List<Any?>,
) : (Int) -> Any? {
  /**
   * Throws IndexOutOfBoundsException for i outside 0 until items.size, before the callback runs.
   */
  override fun invoke(i: Int): Any? = callback.invoke(items[i])
}

package at.apa.pdfwlclient.ui.articletiles

// Returns null for every item.
object ChipNullConsumer : (Any?) -> Nothing? {
  /**
   * The argument is ignored, so any value, null included, gives null.
   */
  override fun invoke(value: Any?) = null
}

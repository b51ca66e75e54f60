/*
 * Records which kind of version change was found, as one of five levels, along with the previous
 * version string. A caller picks the level with one set method and reads it back through the
 * matching is property.
 */
package at.apa.pdfwlclient.data.model

class UpdateVersion {
  companion object {
    private const val LEVEL_NONE      = 0
    private const val LEVEL_FIRST     = 1
    private const val LEVEL_BUGFIX    = 2
    private const val LEVEL_MINOR     = 3
    private const val LEVEL_MAJOR     = 4
  }

  // -1 until one of the set* methods has been called
  var level = -1
    private set

  var oldVersion = ""

  val isNoUpdate: Boolean get() = level == LEVEL_NONE
  val isFirstInstallation: Boolean get() = level == LEVEL_FIRST
  val isMajor: Boolean get() = level == LEVEL_MAJOR
  val isMinor: Boolean get() = level == LEVEL_MINOR
  val isBugfix: Boolean get() = level == LEVEL_BUGFIX

  /**
   * Each setter overwrites level, so only the last call counts.
   */
  fun setNoUpdate() { level = LEVEL_NONE }
  fun setFirstInstallation() { level = LEVEL_FIRST }
  fun setMajor() { level = LEVEL_MAJOR }
  fun setMinor() { level = LEVEL_MINOR }
  fun setBugfix() { level = LEVEL_BUGFIX }

  override fun toString(): String {
    return "UpdateVersion {level=${level}, oldVersion=${oldVersion}}"
  }
}

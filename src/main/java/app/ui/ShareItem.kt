/*
 * A closed set of share options, each labelled with the name of its key.
 */
package app.ui

sealed class ShareItem(val label: String) {
 data class Sharing(val key: TrackingField): ShareItem(key.name)

 data class ShareLink(val key: MpsParameter): ShareItem(key.name)
}

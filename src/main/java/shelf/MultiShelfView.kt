/*
 * A presenter rebuilds the shelf through clearRows, then one addRow per row config.
 */
package shelf

import at.apa.pdfwlclient.data.model.api.MultishelfRowConfig

/** The multi shelf as its presenter fills it: one row per row config, with the row's issues. */
interface MultiShelfView {
    fun addRow(rowConfig: MultishelfRowConfig)
    fun clearRows()
    fun hideRefreshIndicator()
    fun onFetchingDataNeeded()
}

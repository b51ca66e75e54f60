/*
 * Holds fixed settings: a debug flag set to false, a build-time debug-config flag, and private
 * config and tracking endpoint URLs in De and At variants.
 */
package app.core.util

object EndpointConfig {

    val debug = false

    private val debugConfig: Boolean = BuildConfig.DEBUG_CONFIG_ENABLED

    // Config endpoints
    private const val configUrlDe: String = "https://config.ioam.de/appcfg.php"
    private const val configUrlAt: String = "https://config-at.iocnt.net/appcfg.php"
    // Tracking endpoints
    private const val trackingUrlAt: String = "https://at.iocnt.net/tx.io"
    private const val trackingUrlDe: String = "https://de.ioam.de/tx.io"

}

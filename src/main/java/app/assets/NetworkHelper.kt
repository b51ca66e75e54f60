/*
 * Tracks which networks with internet capability are up and publishes a connection state to
 * ConnectionStateHolder only when the device goes from no such network to at least one, or back.
 * The platform callbacks record each network's handle and type in a shared map under a mutex.
 * updateConnectionStateSuspend then compares the map with an atomic flag to detect the change, and
 * on the first network it pings the configured URL so the state also carries server reachability.
 * startObserving must run before stopObserving, which unregisters both callbacks and resets the
 * map and flag.
 */
package app.assets

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import app.events.ConnectionStateHolder
import logging.Logger
import app.prefs.AssetSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.atomic.AtomicBoolean

class NetworkHelper(
    context: Context,
    private val assetsHelper: AssetSettings
) {
    enum class NetworkType {
        Wifi,
        Cellular,
        Unknown
    }

    private val connectivityManager = context.getSystemService(ConnectivityManager::class.java) as ConnectivityManager

    /**
     * Maps each network handle to a NetworkType name in insertion order; the callbacks write it
     * inside the mutex and stopObserving clears it.
     */
    private val networkTypes = linkedMapOf<Long, String>()
    private val mutex = Mutex()
    /**
     * True once a connected state has been published; only edges flip it, so extra networks or
     * partial losses publish nothing.
     */
    private val connectionReported = AtomicBoolean()
    private var requestCallback: ConnectivityManager.NetworkCallback? = null

    private val networkCallback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            val type = resolveNetworkType(network)
            val id = network.networkHandle

            Logger.tree.info("NetworkHelper -> onAvailable type: $type, id: $id")

            CoroutineScope(Dispatchers.IO).launch {
                mutex.withLock {
                    networkTypes[network.networkHandle] = type.name
                    updateConnectionStateSuspend()
                }
            }
        }

        override fun onLost(network: Network) {
            // The type is only logged here, and a lost network may no longer report capabilities,
            // which gives Unknown; removal goes by handle.
            val type = resolveNetworkType(network)
            val id = network.networkHandle

            Logger.tree.info("NetworkHelper -> onLost type: $type, id: $id")

            CoroutineScope(Dispatchers.IO).launch {
                mutex.withLock {
                    networkTypes.remove(network.networkHandle)
                    updateConnectionStateSuspend()
                }
            }
        }
    }

    /**
     * Publishes only on edges. Example: Wi-Fi arrives (size 1, flag false to true, ping, publish
     * true), cellular arrives (size 2, CAS fails, nothing), Wi-Fi lost (size 1, nothing), cellular
     * lost (size 0, flag true to false, publish false,false).
     */
    private suspend fun updateConnectionStateSuspend() {
        if (networkTypes.isNotEmpty()) {
            if (connectionReported.compareAndSet(false, true)) {
                notifyConnectionChanged(true, isServerReachable())
            }
        } else if (connectionReported.compareAndSet(true, false)) {
            notifyConnectionChanged(false, false)
        }
    }

    /**
     * Wi-Fi wins when a network reports both transports; null capabilities fall through to
     * Unknown.
     */
    private fun resolveNetworkType(network: Network): NetworkType {
        val caps = connectivityManager.getNetworkCapabilities(network)
        return when {
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> NetworkType.Wifi
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> NetworkType.Cellular
            else -> NetworkType.Unknown
        }
    }

    /**
     * Blocking call that runs on the IO dispatcher while the mutex is held, so it can delay other
     * callback updates by up to the two 15-second timeouts. Only a 204 answer counts as reachable;
     * with redirects off, any 3xx gives false, and an IOException is logged and gives false.
     */
    private fun isServerReachable(): Boolean {
        Logger.tree.info("NetworkHelper -> isServerReachable")
        var hasConnectedToServer = false
        try {
            val url = URL(assetsHelper.pingUrl)
            // http (the stand-in on this machine) and https alike
            val urlConnection = url.openConnection() as HttpURLConnection

            urlConnection.connectTimeout = 15000
            urlConnection.readTimeout = 15000
            urlConnection.useCaches = false
            urlConnection.instanceFollowRedirects = false

            if (urlConnection.responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                Logger.tree.info("NetworkHelper -> isServerReachable: ping successful")
                hasConnectedToServer = true
            }

            urlConnection.disconnect()
        } catch (e: IOException) {
            Logger.tree.error(e, "NetworkHelper -> isServerReachable: ping error")
        }
        return hasConnectedToServer
    }

    private suspend fun notifyConnectionChanged(isWithInternet: Boolean, isServerReachable: Boolean) =
        withContext(Dispatchers.Default) {
            Logger.tree.debug("NetworkHelper - sendConnectionEvent - isWithInternet: $isWithInternet, isServerReachable: $isServerReachable")
            ConnectionStateHolder.setState(ConnectionStateHolder.ConnectionState(isWithInternet, isServerReachable))
        }

    fun isWifiConnected(): Boolean {
        // True if any tracked network was classed as Wi-Fi; the map stores names, hence the name
        // lookup.
        val value = networkTypes.containsValue(NetworkType.Wifi.name)
        Logger.tree.info("NetworkHelper -> wifiConnectionAvailable: $value")
        return value
    }

    fun startObserving() {
        Logger.tree.info("NetworkHelper -> startObservingNetwork")

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onUnavailable() {
                CoroutineScope(Dispatchers.IO).launch {
                    notifyConnectionChanged(false, false)
                }
            }
        }
        requestCallback = callback
        // Requests an internet network with a 15000 ms timeout; if none is found in time,
        // onUnavailable publishes a disconnected state directly, without touching
        // connectionReported.
        connectivityManager.requestNetwork(
            request,
            callback,
            15000
        )

        // This listening callback is the one that fills networkTypes.
        connectivityManager.registerNetworkCallback(request, networkCallback)
    }

    fun stopObserving() {
        Logger.tree.info("NetworkHelper -> stopObservingNetwork")
        connectivityManager.unregisterNetworkCallback(networkCallback)
        requestCallback?.let {
            try {
                connectivityManager.unregisterNetworkCallback(it)
            } catch (e: IllegalArgumentException) {
                // The request already ended through onUnavailable.
            }
        }
        requestCallback = null
        // Clearing the map and flag lets the next startObserving publish the first available
        // network again.
        networkTypes.clear()
        connectionReported.set(false)
    }
}

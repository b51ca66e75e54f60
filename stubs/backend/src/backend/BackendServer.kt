/*
 * Stand-in for the publisher's servers (not part of the app): the device REST API
 * (/device/rest/api/..., /device/rest/registration/..., ping), the issue downloads, the feeds the
 * widgets and tabs read, the statistic tracker (/api/events/saveAll), the remote log, the
 * maintenance status and the OAuth token endpoint. It serves paths only, on 127.0.0.1, whatever
 * host the client names; absolute URLs in its answers are made from the request's Host header.
 *
 * Start: mvn -B -q test-compile exec:java@backend -Dbackend.port=8099   (0 = any free port)
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.KeyStore
import java.util.concurrent.Executors
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

/** An answer other than 2xx: its body is the API's error JSON (ApiErrorResponse). */
class Refusal(val status: Int, val error: String, message: String, val details: List<Pair<String, String>> = emptyList()) :
    Exception(message)

class Reply(val status: Int, val contentType: String? = null, val body: ByteArray = ByteArray(0), val headers: Map<String, String> = emptyMap())

/** One request: path parameters, query, body and the base URL the client used. */
class Call(private val exchange: HttpExchange, val params: List<String>) {
    val path: String = exchange.requestURI.rawPath
    val base = "http://" + (exchange.requestHeaders.getFirst("Host") ?: "127.0.0.1")
    val bodyText: String by lazy { exchange.requestBody.readBytes().toString(Charsets.UTF_8) }
    private val query: Map<String, String> = (exchange.requestURI.rawQuery ?: "").split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    fun query(name: String): String? = query[name]
    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)
    fun param(i: Int): String = URLDecoder.decode(params[i], "UTF-8")

    /** The request body as a JSON object; an empty body is an empty object. */
    fun json(): JsonObject = bodyElement() as? JsonObject ?: throw Refusal(400, "bad_request", "JSON object expected")
    fun bodyElement(): JsonElement = try {
        if (bodyText.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(bodyText)
    } catch (e: Exception) {
        throw Refusal(400, "bad_request", "Malformed JSON: ${e.message}")
    }
}

class Route(val method: String, pattern: String, val handler: (Call) -> Reply) {
    val regex = Regex(pattern)
}

class BackendServer(dataDir: File, private val log: Boolean = false) {
    val store = Store(dataDir)
    private val routes = DeviceApi(store).routes() + OtherApis(store).routes()
    private lateinit var server: HttpServer

    /** Listens on 127.0.0.1:[port] (0 = any free port) and returns the port taken. */
    fun start(port: Int): Int {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server.executor = Executors.newCachedThreadPool { Thread(it, "backend").apply { isDaemon = true } }
        server.createContext("/") { handle(it) }
        server.start()
        return server.address.port
    }

    /**
     * Also listens with TLS on 127.0.0.1:[port] (0 = any free port), with the key of [keyStore] (PKCS12, password
     * "backend", a certificate for 127.0.0.1), for clients that take https only; returns the port taken.
     */
    fun startTls(port: Int, keyStore: File): Int {
        val keys = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, "backend".toCharArray()) } }
        val ssl = SSLContext.getInstance("TLS").apply {
            init(KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, "backend".toCharArray()) }.keyManagers, null, null)
        }
        val tls = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        tls.httpsConfigurator = HttpsConfigurator(ssl)
        tls.executor = server.executor
        tls.createContext("/") { handle(it) }
        tls.start()
        return tls.address.port
    }

    fun stop() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath
        val reply = try {
            val matches = routes.mapNotNull { r -> r.regex.matchEntire(path)?.let { r to it } }
            val (route, match) = matches.firstOrNull { it.first.method == exchange.requestMethod }
                ?: throw if (matches.isEmpty()) Refusal(404, "not_found", "No such path: $path")
                else Refusal(405, "method_not_allowed", "${exchange.requestMethod} not allowed on $path")
            val call = Call(exchange, match.groupValues.drop(1))
            synchronized(store) { route.handler(call) }
        } catch (r: Refusal) {
            val detail = JsonArray(r.details.map { (prop, msg) -> obj("key" to prop, "property" to prop, "message" to msg) })
            json(obj("status" to r.status, "error" to r.error, "message" to r.message, "path" to path,
                "details" to detail.takeIf { r.details.isNotEmpty() }), r.status)
        } catch (e: Exception) {
            e.printStackTrace()
            json(obj("status" to 500, "error" to "internal_error", "message" to e.toString(), "path" to path), 500)
        }
        if (log) println("backend: ${exchange.requestMethod} ${exchange.requestURI} -> ${reply.status}")
        reply.headers.forEach { (k, v) -> exchange.responseHeaders.add(k, v) }
        reply.contentType?.let { exchange.responseHeaders.add("Content-Type", it) }
        val empty = reply.body.isEmpty() || exchange.requestMethod == "HEAD"
        exchange.sendResponseHeaders(reply.status, if (empty) -1 else reply.body.size.toLong())
        if (!empty) exchange.responseBody.use { it.write(reply.body) }
        exchange.close()
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val port = System.getProperty("backend.port", "8099").toInt()
            val data = File(System.getProperty("backend.data", "stubs/backend/data"))
            val server = BackendServer(data, log = true)
            println("Backend stand-in listening on http://127.0.0.1:${server.start(port)} (data: ${data.path})")
            Thread.currentThread().join()
        }
    }
}

fun json(element: JsonElement, status: Int = 200) =
    Reply(status, "application/json; charset=utf-8", element.toString().toByteArray())

fun noContent() = Reply(204)

fun bytes(body: ByteArray, contentType: String) = Reply(200, contentType, body)

/** A JSON object from pairs; null values are left out, so the app's DTO defaults apply. */
fun obj(vararg pairs: Pair<String, Any?>): JsonObject = JsonObject(pairs.filter { it.second != null }.associate { it.first to element(it.second) })

fun element(value: Any?): JsonElement = when (value) {
    null -> JsonNull
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to element(it.value) })
    is Iterable<*> -> JsonArray(value.map { element(it) })
    else -> JsonPrimitive(value.toString())
}

fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.takeIf { it.isString }?.content
fun JsonObject.int(key: String): Int? = (this[key] as? JsonPrimitive)?.content?.toIntOrNull()
fun JsonObject.bool(key: String): Boolean? = (this[key] as? JsonPrimitive)?.content?.toBooleanStrictOrNull()
fun JsonObject.objOrNull(key: String): JsonObject? = this[key] as? JsonObject
fun JsonObject.list(key: String): List<JsonElement> = (this[key] as? JsonArray) ?: emptyList()
fun JsonObject.strings(key: String): List<String> = list(key).map { it.jsonPrimitive.content }
fun JsonObject.without(vararg keys: String) = JsonObject(filterKeys { it !in keys })

/** Replaces "{base}" in every string of [element] with the base URL the client used. */
fun withBase(element: JsonElement, base: String): JsonElement = when (element) {
    is JsonObject -> JsonObject(element.mapValues { withBase(it.value, base) })
    is JsonArray -> JsonArray(element.map { withBase(it, base) })
    is JsonPrimitive -> if (element.isString && "{base}" in element.content) JsonPrimitive(element.content.replace("{base}", base)) else element
    else -> element
}

fun Iterable<JsonElement>.objects(): List<JsonObject> = map { it.jsonObject }

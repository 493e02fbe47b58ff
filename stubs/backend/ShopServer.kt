/*
 * A stand-in for the shop's server (the real one can't be had here): a small working HTTP server for
 * every endpoint of com.norneno.data.ws.network.API, its state kept in memory and seeded from
 * backend/seed.json. It serves "/<zone>/api/main/v16/<endpoint>" on 127.0.0.1, so the app reaches it
 * by setting the system property norneno.server.address to addressPattern.
 */
package backend

import com.google.gson.GsonBuilder
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class ShopServer private constructor(private val http: HttpServer,
                                     private val executor: ExecutorService,
                                     private val shop: Shop) {

    val port: Int get() = http.address.port

    /** The value for the norneno.server.address property: %1$s is the zone. */
    val addressPattern: String get() = "http://127.0.0.1:$port/%1\$s/api/main/v16/"

    fun stop() {
        http.stop(0)
        executor.shutdownNow()
    }

    /** The last SMS code sent to this phone (any formatting of the number), or null. */
    fun smsCodeFor(phone: String): String? = shop.smsCodeFor(phone)

    /** The text of the captcha picture last made for this device (its Uuid-Device), or null. */
    fun captchaFor(device: String): String? = shop.captchaFor(device)

    /** Passes every review waiting for moderation; they then show in the review list. */
    fun moderateAll() = shop.moderateAll()

    private fun handle(exchange: HttpExchange) {
        try {
            val parts = exchange.requestURI.rawPath.split("/")
            // "", zone, "api", "main", "v16", endpoint...
            if (parts.size < 6 || parts[2] != "api" || parts[3] != "main" || parts[4] != "v16") {
                send(exchange, 404, "text/plain", "Not found".toByteArray())
                return
            }
            val zone = parts[1]
            val endpoint = parts.drop(5).filter { it.isNotEmpty() }.joinToString("/")
            val base = "http://127.0.0.1:$port/$zone/api/main/v16/"
            val call = Call(exchange, zone, endpoint, base, parseQuery(exchange.requestURI.rawQuery),
                    exchange.requestBody.readBytes())
            when (val reply = shop.handle(call)) {
                is Reply.Data -> send(exchange, 200, "application/json; charset=UTF-8",
                        envelope(expand(reply.data, base), null).toByteArray())
                is Reply.Error -> send(exchange, 200, "application/json; charset=UTF-8",
                        envelope(null, reply).toByteArray())
                is Reply.Raw -> send(exchange, reply.status, reply.contentType, reply.body)
                is Reply.Redirect -> {
                    exchange.responseHeaders.add("Location", reply.location.replace("@/", base))
                    send(exchange, 302, "text/plain", ByteArray(0))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(exchange, 500, "text/plain", (e.toString()).toByteArray())
        } finally {
            exchange.close()
        }
    }

    private fun send(exchange: HttpExchange, status: Int, contentType: String, body: ByteArray) {
        exchange.responseHeaders.add("Content-Type", contentType)
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.write(body)
    }

    private fun envelope(data: JsonElement?, error: Reply.Error?): String {
        val json = JsonObject()
        json.add("data", data ?: JsonNull.INSTANCE)
        json.add("error", error?.let { obj("code" to it.code, "message" to it.message) } ?: JsonNull.INSTANCE)
        return gson.toJson(json)
    }

    /** A copy of the reply in which every string "@/..." is an address on this server. */
    private fun expand(element: JsonElement, base: String): JsonElement = when {
        element.isJsonObject -> JsonObject().also { copy ->
            element.asJsonObject.entrySet().forEach { copy.add(it.key, expand(it.value, base)) }
        }
        element.isJsonArray -> JsonArray().also { copy -> element.asJsonArray.forEach { copy.add(expand(it, base)) } }
        element.isJsonPrimitive && element.asJsonPrimitive.isString && element.asString.startsWith("@/") ->
            JsonPrimitive(base + element.asString.substring(2))
        else -> element
    }

    private fun parseQuery(raw: String?): Map<String, String> {
        if (raw.isNullOrEmpty()) return emptyMap()
        return raw.split("&").filter { it.isNotEmpty() }.associate {
            val name = it.substringBefore("=")
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
    }

    companion object {
        private val gson = GsonBuilder().serializeNulls().create()

        /** Starts a stand-in with a fresh state from the seed on a free port of 127.0.0.1. */
        @JvmStatic
        fun start(): ShopServer {
            System.setProperty("java.awt.headless", "true")
            val seed = ShopServer::class.java.getResourceAsStream("/backend/seed.json")!!
                    .reader(Charsets.UTF_8).use { it.readText() }
            val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
            val executor = Executors.newCachedThreadPool { runnable ->
                Thread(runnable, "shop-server").apply { isDaemon = true }
            }
            http.executor = executor
            val server = ShopServer(http, executor, Shop(seed))
            http.createContext("/") { server.handle(it) }
            http.start()
            return server
        }

        /** Starts the stand-in, prints its address pattern and serves until the process ends. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start()
            println(server.addressPattern)
            val done = CountDownLatch(1)
            Runtime.getRuntime().addShutdownHook(Thread { server.stop(); done.countDown() })
            done.await()
        }
    }
}

/** One request as the shop sees it: the zone and endpoint from the path, the query, headers and body. */
internal class Call(private val exchange: HttpExchange,
                    val zone: String,
                    val endpoint: String,
                    val base: String,
                    val query: Map<String, String>,
                    val body: ByteArray) {

    val method: String get() = exchange.requestMethod

    fun header(name: String): String? = exchange.requestHeaders.getFirst(name)?.takeIf { it.isNotEmpty() }

    val device: String? get() = header("Uuid-Device")
    val session: String? get() = header("session")
    val pushToken: String? get() = header("token")
    val branch: Int? get() = header("branch")?.toIntOrNull()
    val chain: Int? get() = header("chain")?.toIntOrNull()
    val language: String get() = header("language") ?: "en"

    fun param(name: String): String? = query[name]?.takeIf { it.isNotEmpty() }

    fun json(): JsonObject = if (body.isEmpty()) JsonObject()
    else com.google.gson.JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject

    val contentType: String get() = header("Content-Type") ?: ""
}

internal sealed class Reply {
    class Data(val data: JsonElement) : Reply()
    class Error(val code: String, val message: String) : Reply()
    class Raw(val status: Int, val contentType: String, val body: ByteArray) : Reply()
    class Redirect(val location: String) : Reply()
}

/** Thrown by the shop's rules; becomes the reply's error object with this code and message. */
internal class ShopError(val code: String, message: String) : Exception(message)

internal fun obj(vararg pairs: Pair<String, Any?>): JsonObject {
    val json = JsonObject()
    pairs.forEach { (key, value) -> json.add(key, element(value)) }
    return json
}

internal fun element(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Iterable<*> -> JsonArray().also { array -> value.forEach { array.add(element(it)) } }
    else -> JsonPrimitive(value.toString())
}

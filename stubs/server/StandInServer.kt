// Stand-in for the app's server, which can't be had here: one program on loopback, its port chosen
// at start, its data seeded from seed.json and kept in memory while it runs. Every request is a POST
// of JSON (Base64 when the header encrypt is 1) that names the user by the headers uid and token;
// answers are JSON, mostly {"code", "msg", "data"}.
package standin

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyStore
import java.util.Base64
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StandInServer(https: Boolean = false, private val dir: File = File("stubs/server")) {
    class Fail(val code: Int, message: String) : Exception(message)

    class Call(val params: JsonObject, val user: JsonObject?, val token: String?) {
        fun int(name: String) = params.get(name).asInt
        fun str(name: String): String = params.get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
        fun me() = user ?: throw Fail(401, "请先登录")
    }

    val data: JsonObject = JsonParser.parseString(File(dir, "seed.json").readText()).asJsonObject
    val monitorLogs = ArrayList<JsonObject>()
    val requests = ArrayList<String>()
    val encoded = ArrayList<String>()
    private val routes = HashMap<String, (Call) -> Any?>()
    private val server: HttpServer = if (!https) HttpServer.create(loopback(), 0) else HttpsServer.create(loopback(), 0).apply {
        val keyStore = KeyStore.getInstance("PKCS12").apply { File(dir, "server.p12").inputStream().use { load(it, "standin".toCharArray()) } }
        val keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keyStore, "standin".toCharArray()) }
        httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(keys.keyManagers, null, null) })
    }
    val url = "${if (https) "https" else "http"}://${server.address.address.hostAddress}:${server.address.port}"

    private fun loopback() = InetSocketAddress(InetAddress.getLoopbackAddress(), 0)

    fun list(name: String): JsonArray = data.getAsJsonArray(name)

    fun objects(name: String): List<JsonObject> = list(name).map { it.asJsonObject }

    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    init {
        route("/api/Appconf/getConfig") { data.getAsJsonObject("configs").get(it.str("file_name"))?.toString() ?: "[]" }
        route("/api/Appconf/getStartConfig") {
            if (it.user == null && it.token != null) throw Fail(501, "用户信息过期")
            data.get("start")
        }
        route("/api/Appconf/checkUpdate") {
            val update = data.getAsJsonObject("update").deepCopy().apply { addProperty("update_url", absolute(get("update_url").asString)) }
            JsonObject().apply { addProperty("code", 200); addProperty("msg", "发现新版本"); add("data", update) }.toString()
        }
        route("/api/Monitor/addApplog") { monitorLogs.add(it.params); null }
        route("/api/User/login") { call ->
            val user = objects("users").firstOrNull { it.get("mobile").asString == call.str("mobile") && it.get("password").asString == call.str("password") }
                    ?: throw Fail(400, "账号或密码错误")
            user.deepCopy().apply { remove("password") }
        }
        discloseRoutes()
        burstRoutes()
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        synchronized(this) { requests.add(path) }
        val static = File(dir, path)
        if (path.startsWith("/static/") && static.isFile) return send(exchange, static.readBytes())
        var body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        if (exchange.requestHeaders.getFirst("encrypt") == "1") {
            body = String(Base64.getDecoder().decode(body), Charsets.UTF_8)
            synchronized(this) { encoded.add(path) }
        }
        val params = if (body.isBlank()) JsonObject() else JsonParser.parseString(body).asJsonObject
        val token = exchange.requestHeaders.getFirst("token")
        val reply = synchronized(this) {
            val user = objects("users").firstOrNull { token != null && it.get("token")?.asString == token }
            val handler = routes[path] ?: return send(exchange, ByteArray(0), 404)
            try {
                when (val result = handler(Call(params, user, token))) {
                    is String -> result
                    else -> JsonObject().apply {
                        addProperty("code", 200)
                        addProperty("msg", "ok")
                        add("data", result as? JsonElement ?: Gson().toJsonTree(result))
                    }.toString()
                }
            } catch (fail: Fail) {
                JsonObject().apply { addProperty("code", fail.code); addProperty("msg", fail.message) }.toString()
            }
        }
        send(exchange, reply.toByteArray())
    }

    private fun send(exchange: HttpExchange, bytes: ByteArray, status: Int = 200) {
        exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}

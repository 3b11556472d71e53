// Stand-in for the app's own server, which can't be had: a small working replacement, an HTTP
// server on 127.0.0.1 (the JDK's HttpServer) that keeps one signed-in user and the rest of its
// state in memory and computes every answer from the request and that state. Each part of the app
// installs its calls from its own file beside this one.
package backend

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.Period
import java.util.UUID

class Backend {
    /**
     * A refused call: its code and message go back in the response wrapper.
     */
    class Refused(val code: Int, message: String, val data: Any? = null) : Exception(message)

    class Call(val body: JsonObject, val files: Map<String, ByteArray> = emptyMap(), val path: String = "") {
        fun str(key: String): String? = body.get(key)?.takeUnless { it.isJsonNull }?.asString

        fun long(key: String): Long? = str(key)?.toLongOrNull()
    }

    /**
     * A user the server knows; the fields are what the calls read and change.
     */
    class Profile(
        val userId: Long,
        var nickname: String,
        var headPic: String,
        var sex: String,
        var city: String,
    ) {
        var coins = 0L
        var vipOpened = false
        var realName = "False"
        var realPerson = "False"
        var anchorLevel = 1
        var birthday: String? = null
        var inviteCode: String? = null
        var phone: String? = null
        var invitedBy: Long? = null

        /**
         * "Online", "Busy" or "Offline", which the Home and Video tabs show; freeTime shows the free-call tag.
         */
        var onlineStatus = "Online"
        var freeTime = false
        val visitors = ArrayList<Long>()

        /**
         * Whole years since the birthday, null without one.
         */
        val age: Int?
            get() = birthday?.let { Period.between(LocalDate.parse(it), LocalDate.now()).years }
        val paidPlans = HashSet<Long>()
    }

    val gson = Gson()
    private val routes = HashMap<String, (Call) -> Any?>()
    private val open = HashSet<String>()
    private var server: HttpServer? = null
    internal var payNotice: (String) -> String = { throw Refused(404, "订单不存在") }

    val users = LinkedHashMap<Long, Profile>()
    var session: String? = null
    var userId = 0L
    val user get() = users.getValue(userId)

    /**
     * The users of the other sex than the signed-in user's.
     */
    val others get() = users.values.filter { it.sex != user.sex }

    init {
        listOf(
            Profile(10001, "小甜", "avatar/10001.png", "Male", "杭州"),
            Profile(10002, "温柔的她", "avatar/10002.png", "Female", "杭州"),
            Profile(10003, "阿紫", "avatar/10003.png", "Female", "上海").apply { onlineStatus = "Busy" },
        ).forEach { users[it.userId] = it }
        installStart()
        installMine()
        installVip()
        installGiftbag()
        installMessage()
        installVoice()
        installVideo()
        installHome()
        installReport()
        installRegister()
    }

    /**
     * A path ending in '/' takes every path under it; a handler answering a ByteArray sends those bytes.
     */
    fun route(path: String, handler: (Call) -> Any?) {
        routes[path] = handler
    }

    /**
     * A call that needs no signed-in session.
     */
    fun openRoute(path: String, handler: (Call) -> Any?) {
        open.add(path)
        route(path, handler)
    }

    /**
     * Signs userId in with a new session, the user being made on first sign-in.
     */
    fun signIn(userId: Long): String {
        users.getOrPut(userId) { Profile(userId, "用户$userId", "avatar/$userId.png", "Male", "杭州") }
        this.userId = userId
        return UUID.randomUUID().toString().also { session = it }
    }

    /**
     * Starts on a free port of 127.0.0.1 and returns the base URL.
     */
    fun start(): String {
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        http.createContext("/") { exchange ->
            val path = exchange.requestURI.path.trimStart('/')
            val raw = exchange.requestBody.readBytes()
            val text = raw.toString(Charsets.UTF_8)
            val boundary = exchange.requestHeaders.getFirst("Content-Type")?.substringAfter("boundary=", "").orEmpty()
            val body = if (text.isBlank() || boundary.isNotEmpty()) JsonObject() else JsonParser.parseString(text).asJsonObject
            val reply = synchronized(this) {
                try {
                    val key = path.takeIf { it in routes } ?: routes.keys.firstOrNull { it.endsWith("/") && path.startsWith(it) }
                    val handler = key?.let { routes[it] } ?: throw Refused(404, "no such call: $path")
                    if (key !in open && exchange.requestHeaders.getFirst("sessionId") != session) {
                        throw Refused(401, "请先登录")
                    }
                    mapOf("code" to 200, "message" to "ok", "data" to handler(if (boundary.isEmpty()) Call(body, path = path) else multipart(boundary, raw)))
                } catch (e: Refused) {
                    mapOf("code" to e.code, "message" to e.message, "data" to e.data)
                }
            }
            val file = reply["data"] as? ByteArray
            val bytes = file ?: gson.toJson(reply).toByteArray()
            exchange.responseHeaders.add("Content-Type", if (file != null) "application/octet-stream" else "application/json; charset=utf-8")
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        http.start()
        server = http
        running = this
        return "http://127.0.0.1:${http.address.port}/"
    }

    fun stop() {
        server?.stop(0)
        if (running === this) running = null
    }

    /**
     * Marks orderId paid, as the pay provider tells the server; answers what it bought ("Vip" or "Coins"), or null
     * when refused. Only the pay stand-in calls it, in-process: no HTTP call reaches it.
     */
    fun orderPaid(orderId: String): String? = synchronized(this) {
        try {
            payNotice(orderId)
        } catch (e: Refused) {
            null
        }
    }

    companion object {
        /**
         * The backend replacement started last, which the pay stand-in tells of paid orders.
         */
        var running: Backend? = null
    }

    /**
     * A multipart form: its text fields as the body, its files by field name.
     */
    private fun multipart(boundary: String, bytes: ByteArray): Call {
        val body = JsonObject()
        val files = HashMap<String, ByteArray>()
        String(bytes, Charsets.ISO_8859_1).split("--$boundary").forEach { part ->
            val head = part.substringBefore("\r\n\r\n", "")
            val name = Regex("; name=\"([^\"]*)\"").find(head)?.groupValues?.get(1) ?: return@forEach
            val content = part.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            if ("filename=" in head) files[name] = content else body.addProperty(name, String(content, Charsets.UTF_8))
        }
        return Call(body, files)
    }
}

// Stand-in for the app's backend: JSON over HTTP on 127.0.0.1 (com.sun.net.httpserver), state in
// memory. It serves only the endpoints the app's jobs call, doing their work for real: codes sent
// by "SMS" are printed as [sms] <phone> <code>. Unknown paths answer HTTP 404.
package server

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import kotlin.random.Random

class BackendServer(port: Int = 0) {
    private class User(val uid: String, var logins: Int = 0, var deactivated: Boolean = false)
    private class Plan(val uid: String, val date: LocalDate, val time: LocalTime, var status: String = "pending", var exitCount: Int = 0)
    private class FocusRecord(val uid: String, val date: LocalDate, val type: String, val state: String, val duration: Number?, val begin: LocalDateTime?)

    private val gson = GsonBuilder().serializeNulls().create()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val users = LinkedHashMap<String, User>()
    private val codes = HashMap<String, String>()
    private val plans = ArrayList<Plan>()
    private val records = ArrayList<FocusRecord>()
    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
    private val latestVersion = JsonParser.parseString(javaClass.getResource("/app-version.json")!!.readText()).asJsonObject
    private val endpoints: Map<String, (JsonObject) -> Any> = mapOf(
        "/user/getCode" to ::getCode,
        "/user/login" to ::login,
        "/user/deactivateUser" to ::deactivateUser,
        "/sleep/addSleepPlan" to ::addSleepPlan,
        "/sleep/updateEarlyBedtimeStatus" to ::updateEarlyBedtimeStatus,
        "/sleep/getSleepTime" to ::getSleepTime,
        "/sleep/checkAppUpdate" to ::checkAppUpdate,
        "/focus/getEarlyBedtimeMonolithic" to { body -> monolithic(body) { uid, date -> earlyStatusDay(uid, date) } },
        "/focus/getMonolithic" to { body -> monolithic(body) { uid, date -> focusDay(uid, date) } },
        "/focus/getDesignatedPlan" to ::getDesignatedPlan
    )

    val url: String
        get() = "http://127.0.0.1:" + server.address.port

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): BackendServer {
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** Stores a focus record, begin as "YYYY-MM-DD HH:mm:ss"; the app itself never creates them through this backend. */
    @Synchronized
    fun addFocusRecord(uid: String, date: String, type: String, state: String, duration: Number?, begin: String? = null) {
        records.add(FocusRecord(uid, LocalDate.parse(date), type, state, duration, begin?.let { LocalDateTime.parse(it, timeFormat) }))
    }

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        val endpoint = endpoints[exchange.requestURI.path]
        val answer = if (endpoint == null) null else {
            val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            val body = try { JsonParser.parseString(text).asJsonObject } catch (e: Exception) { JsonObject() }
            endpoint(body)
        }
        val bytes = (if (answer == null) "{\"message\":\"not found\"}" else gson.toJson(answer)).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun JsonObject.text(name: String): String? = get(name)?.takeIf { it.isJsonPrimitive }?.asString

    private fun userByUid(uid: String?): User? = users.values.firstOrNull { it.uid == uid && !it.deactivated }

    private fun failure(key: String, code: Int, message: String) = mapOf(key to code, "message" to message)

    private fun getCode(body: JsonObject): Any {
        val phone = body.text("phone") ?: ""
        if (!phone.matches(Regex("\\d{11}"))) {
            return failure("status", 400, "手机号格式错误")
        }
        val code = Random.nextInt(0, 1000000).toString().padStart(6, '0')
        codes[phone] = code
        println("[sms] $phone $code")
        return mapOf("status" to 200, "message" to "ok")
    }

    private fun login(body: JsonObject): Any {
        val params = body.getAsJsonObject("params") ?: JsonObject()
        val phone = params.text("phone") ?: ""
        if (codes[phone] == null || codes[phone] != params.text("code")) {
            return mapOf("jsonrpc" to "2.0", "result" to mapOf("message" to "验证码错误"))
        }
        val user = users.getOrPut(phone) { User((100001 + users.size).toString()) }
        user.logins++
        user.deactivated = false
        return mapOf("jsonrpc" to "2.0", "result" to mapOf("uid" to user.uid, "is_firstly" to (user.logins == 1)))
    }

    private fun deactivateUser(body: JsonObject): Any {
        val user = userByUid(body.text("uid")) ?: return failure("code", 404, "用户不存在")
        user.deactivated = true
        return mapOf("code" to 200, "message" to "注销成功")
    }

    private fun addSleepPlan(body: JsonObject): Any {
        val uid = body.text("uid")
        userByUid(uid) ?: return failure("code", 400, "用户不存在")
        val days = body.text("days")?.toDoubleOrNull()
        if (days != 7.0 && days != 14.0 && days != 28.0) {
            return failure("code", 400, "早睡周期只能是7、14或28天")
        }
        val time = body.text("early_time")?.takeIf { it.matches(Regex("\\d{2}:\\d{2}:\\d{2}")) }
            ?.let { runCatching { LocalTime.parse(it) }.getOrNull() } ?: return failure("code", 400, "早睡时间格式错误")
        val today = LocalDate.now()
        if (plans.any { it.uid == uid && it.status == "pending" && !it.date.isBefore(today) }) {
            return failure("code", 400, "已有进行中的早睡计划")
        }
        val first = if (time.isAfter(LocalTime.now())) today else today.plusDays(1)
        repeat(days.toInt()) { plans.add(Plan(uid!!, first.plusDays(it.toLong()), time)) }
        return mapOf("code" to 200, "message" to "创建成功")
    }

    private fun updateEarlyBedtimeStatus(body: JsonObject): Any {
        val today = LocalDate.now()
        plans.filter { it.uid == body.text("uid") && it.status == "pending" && it.date.isBefore(today) }.forEach { it.status = "fail" }
        return mapOf("code" to 200)
    }

    private fun getSleepTime(body: JsonObject): Any {
        val begin = runCatching { LocalDate.parse(body.text("begin_date")) }.getOrNull()
        val finish = runCatching { LocalDate.parse(body.text("finish_date")) }.getOrNull()
        if (begin == null || finish == null) {
            return failure("code", 400, "日期格式错误")
        }
        val data = plans.filter { it.uid == body.text("uid") && !it.date.isBefore(begin) && !it.date.isAfter(finish) }.sortedBy { it.date }.map {
            mapOf("early_date" to it.date.toString(), "begin_time" to it.date.toString() + " " + it.time, "early_status" to it.status, "exit_count" to it.exitCount)
        }
        return mapOf("code" to 200, "data" to data)
    }

    private fun checkAppUpdate(body: JsonObject): Any {
        val versionCode = body.text("version_code")?.toIntOrNull() ?: return failure("code", 400, "缺少版本号")
        if (latestVersion.get("version_code").asInt <= versionCode) {
            return mapOf("code" to 200, "has_update" to false)
        }
        return mapOf("code" to 200, "has_update" to true, "data" to latestVersion)
    }

    private fun earlyStatusDay(uid: String?, date: LocalDate): Pair<Int, Map<String, Any?>> {
        val plan = plans.lastOrNull { it.uid == uid && it.date.isEqual(date) }
        return (if (plan != null) 1 else 0) to mapOf("date" to date.toString(), "early_status" to plan?.status)
    }

    private fun focusDay(uid: String?, date: LocalDate): Pair<Int, Map<String, Any?>> {
        val types = records.filter { it.uid == uid && it.date.isEqual(date) }.map { mapOf("type" to it.type, "state" to it.state, "duration" to it.duration) }
        return types.size to mapOf("date" to date.toString(), "types" to types)
    }

    /** The uid's not-started records that begin within a day of CurrentDay, the nearest first. */
    private fun getDesignatedPlan(body: JsonObject): Any {
        val now = runCatching { LocalDateTime.parse(body.text("CurrentDay"), timeFormat) }.getOrNull() ?: return failure("code", 400, "时间格式错误")
        val data = records.filter { it.uid == body.text("uid") && it.state == "not_start" && it.begin != null }
            .map { it to Duration.between(it.begin, now).abs() }.filter { it.second <= Duration.ofDays(1) }.sortedBy { it.second }
            .map { (record, _) -> mapOf("type" to record.type, "begin_time" to record.begin!!.format(timeFormat), "duration" to record.duration) }
        return mapOf("code" to 200, "data" to data)
    }

    /** The 12 months of a year; day gives a day's record count and its entry. */
    private fun monolithic(body: JsonObject, day: (String?, LocalDate) -> Pair<Int, Map<String, Any?>>): Any {
        val year = body.text("year")?.toIntOrNull()?.takeIf { it in 1970..9999 } ?: return failure("code", 400, "年份错误")
        val months = (1..12).map { m ->
            val month = YearMonth.of(year, m)
            val days = (1..month.lengthOfMonth()).map { day(body.text("uid"), month.atDay(it)) }
            mapOf("month" to month.toString(), "record_count" to days.sumOf { it.first }, "days" to days.map { it.second })
        }
        return mapOf("code" to 200, "data" to mapOf("monolithic" to mapOf("months" to months)))
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val server = BackendServer(args.firstOrNull()?.toInt() ?: 0).start()
            println("[backend] " + server.url)
        }
    }
}

// Stand-in for DCloud's uni-app x UTS runtime (io.dcloud.uts), which ships only as local AARs.
// It holds just the members this project calls, with JavaScript's rules for numbers, strings and
// promises. Timers, promise reactions and request callbacks run on EventLoop, the host stand-in's
// queue with a virtual clock (see io.dcloud.uniapp.host.UniHost).
package io.dcloud.uts

import android.content.Context
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.startCoroutine
import kotlin.coroutines.suspendCoroutine

/**
 * Time here is virtual and moves only when runUntil is called, so timers never fire on their own
 * as they do in the uni-app x runtime.
 */
object EventLoop {
    private class Task(val id: Int, var due: Long, var order: Long, val interval: Long, val run: () -> Unit)
    private val tasks = ArrayList<Task>()
    private var order = 0L
    private var nextId = 1
    var now = 0L
        private set

    fun reset() {
        tasks.clear()
        now = 0
    }

    /** Queues run after delay ms of virtual time; a non-negative interval repeats it. */
    fun add(delay: Long, interval: Long, run: () -> Unit): Int {
        val task = Task(nextId++, now + maxOf(delay, 0), order++, interval, run)
        tasks.add(task)
        return task.id
    }

    fun post(run: () -> Unit) {
        add(0, -1, run)
    }

    fun cancel(id: Int) {
        tasks.removeAll { it.id == id }
    }

    /** Runs every task that falls due up to time, in time order, then sets the clock to time. */
    fun runUntil(time: Long) {
        while (true) {
            val task = tasks.filter { it.due <= time }.minWithOrNull(compareBy({ it.due }, { it.order })) ?: break
            now = maxOf(now, task.due)
            if (task.interval >= 0) {
                task.due += maxOf(task.interval, 1)
                task.order = order++
            } else {
                tasks.remove(task)
            }
            try {
                task.run()
            } catch (e: Throwable) {
                console.error("uncaught error:", e)
            }
        }
        now = maxOf(now, time)
    }
}

// ---- numbers (one JavaScript number type: whole values are kept as Int or Long) ----

fun num(value: Double): Number {
    if (value == kotlin.math.floor(value) && kotlin.math.abs(value) < 9.007199254740992E15) {
        return if (kotlin.math.abs(value) <= Int.MAX_VALUE) value.toInt() else value.toLong()
    }
    return value
}

/**
 * Non-whole values use Kotlin's Double.toString, so 0.0001 prints as 1.0E-4 where JavaScript
 * prints 0.0001, and 1e21 prints as 1.0E21 rather than 1e+21.
 */
fun numberToString(value: Number): String {
    val d = value.toDouble()
    return when {
        d.isNaN() -> "NaN"
        d.isInfinite() -> if (d > 0) "Infinity" else "-Infinity"
        d == kotlin.math.floor(d) && kotlin.math.abs(d) < 1e21 -> java.math.BigDecimal(d).toPlainString()
        else -> d.toString()
    }
}

fun numberEquals(a: Any?, b: Any?): Boolean = a is Number && b is Number && a.toDouble() == b.toDouble()

operator fun Number.plus(other: Number): Number = num(toDouble() + other.toDouble())
operator fun Number.minus(other: Number): Number = num(toDouble() - other.toDouble())
operator fun Number.times(other: Number): Number = num(toDouble() * other.toDouble())
operator fun Number.div(other: Number): Number = num(toDouble() / other.toDouble())
operator fun Number.rem(other: Number): Number = num(toDouble() % other.toDouble())
operator fun Number.inc(): Number = this + 1
operator fun Number.dec(): Number = this - 1
operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())
operator fun Number.plus(other: String): String = numberToString(this) + other

fun Any?.toString(radix: Number): String {
    if (this is Number) {
        // A fractional number ignores radix here, while JavaScript writes the fraction in that
        // radix too, so (0.5).toString(2) gives 0.1 there.
        return if (radix.toInt() == 10 || toDouble() != kotlin.math.floor(toDouble())) numberToString(this) else toLong().toString(radix.toInt())
    }
    return this.toString()
}

/**
 * Radix stays 10 even with a 0x prefix, so "0x1A" gives 0, where JavaScript reads 26. A radix
 * outside 2 to 36, such as 0, makes Character.digit fail and gives NaN, while JavaScript treats
 * radix 0 as 10.
 */
fun parseInt(string: Any?, radix: Number = 10): Number {
    val text = (string?.toString(10) ?: "").trim()
    val sign = if (text.startsWith("-")) -1 else 1
    val body = if (text.startsWith("-") || text.startsWith("+")) text.substring(1) else text
    val digits = body.takeWhile { Character.digit(it, radix.toInt()) >= 0 }
    if (digits.isEmpty()) {
        return Double.NaN
    }
    return num(sign * java.math.BigInteger(digits, radix.toInt()).toDouble())
}

fun parseFloat(string: Any?): Number {
    val text = (string?.toString(10) ?: "").trim()
    // The pattern has no Infinity, so parseFloat("Infinity") gives NaN here but Infinity in
    // JavaScript.
    val match = Regex("^[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?").find(text) ?: return Double.NaN
    return num(match.value.toDouble())
}

fun isNaN(value: Number?): Boolean = value == null || value.toDouble().isNaN()

object Math {
    fun floor(x: Number): Number = num(kotlin.math.floor(x.toDouble()))
}

object Date {
    fun now(): Number = System.currentTimeMillis()
}

// ---- strings ----

fun String.slice(start: Number, end: Number? = null): String {
    fun index(i: Number) = i.toInt().let { if (it < 0) maxOf(length + it, 0) else minOf(it, length) }
    val from = index(start)
    val to = if (end == null) length else index(end)
    return if (from < to) substring(from, to) else ""
}

fun String.split(separator: String): UTSArray<String> {
    if (separator.isEmpty()) {
        return UTSArray(map { it.toString() })
    }
    return UTSArray(split(separator, ignoreCase = false, limit = 0))
}

fun String.padStart(targetLength: Number, padString: String = " "): String {
    val missing = targetLength.toInt() - length
    if (missing <= 0 || padString.isEmpty()) {
        return this
    }
    return padString.repeat(missing / padString.length + 1).substring(0, missing) + this
}

// ---- objects, arrays and maps ----

open class UTSJSONObject : LinkedHashMap<String, Any?>() {
    companion object {
        /** Copies each source into a new T, left to right, so later keys win. */
        inline fun <reified T : UTSJSONObject> assign(vararg sources: UTSJSONObject?): T {
            val target = T::class.java.getDeclaredConstructor().newInstance()
            sources.forEach { if (it != null) target.putAll(it) }
            return target
        }
    }
}

open class UTSArray<E> : ArrayList<E> {
    constructor() : super()
    constructor(items: Collection<E>) : super(items)

    val length: Number
        get() = size

    fun push(vararg items: E): Number {
        addAll(items)
        return size
    }

    operator fun get(index: Number): E = get(index.toInt())

    fun <R> map(transform: (E) -> R): UTSArray<R> = UTSArray(toList().map(transform))

    fun forEach(action: (E) -> Unit) {
        toList().forEach(action)
    }

    fun find(predicate: (E) -> Boolean): E? = toList().firstOrNull(predicate)
}

open class Map<K, V> : LinkedHashMap<K, V>()

fun _uO(vararg pairs: Pair<String, Any?>): UTSJSONObject = UTSJSONObject().apply { putAll(pairs) }
fun <E> _uA(vararg items: E): UTSArray<E> = UTSArray(items.toList())
fun <K, V> _uM(vararg pairs: Pair<K, V>): Map<K, V> = Map<K, V>().apply { putAll(pairs) }

object JSON {
    private val gson = GsonBuilder().serializeNulls().create()

    /** Objects become UTSJSONObject, arrays UTSArray, numbers JavaScript numbers. */
    fun parse(text: String): Any? = fromJson(JsonParser.parseString(text))

    fun stringify(value: Any?): String = gson.toJson(value)

    private fun fromJson(e: JsonElement): Any? = when {
        e.isJsonNull -> null
        e.isJsonObject -> UTSJSONObject().also { o -> e.asJsonObject.entrySet().forEach { o[it.key] = fromJson(it.value) } }
        e.isJsonArray -> UTSArray<Any?>().also { a -> e.asJsonArray.forEach { a.add(fromJson(it)) } }
        e.asJsonPrimitive.isBoolean -> e.asBoolean
        e.asJsonPrimitive.isNumber -> num(e.asDouble)
        else -> e.asString
    }
}

// ---- promises ----

open class UTSPromise<T>(executor: (resolve: (T) -> Unit, reject: (Any?) -> Unit) -> Unit) {
    private var state = 0
    private var result: Any? = null
    private val reactions = ArrayList<() -> Unit>()

    init {
        try {
            executor({ resolveWith(it) }, { settle(2, it) })
        } catch (e: Throwable) {
            settle(2, e)
        }
    }

    private fun resolveWith(value: Any?) {
        if (value is UTSPromise<*>) {
            value.whenSettled({ settle(1, it) }, { settle(2, it) })
        } else {
            settle(1, value)
        }
    }

    private fun settle(newState: Int, value: Any?) {
        if (state != 0) {
            return
        }
        state = newState
        result = value
        reactions.forEach { EventLoop.post(it) }
        reactions.clear()
    }

    /** Calls one of the two when the promise settles, always from the event loop. */
    fun whenSettled(onFulfilled: (Any?) -> Unit, onRejected: (Any?) -> Unit) {
        val reaction = { if (state == 1) onFulfilled(result) else onRejected(result) }
        if (state == 0) reactions.add(reaction) else EventLoop.post(reaction)
    }

    @Suppress("UNCHECKED_CAST")
    private fun <R> chain(onFulfilled: ((Any?) -> Any?)?, onRejected: ((Any?) -> Any?)?): UTSPromise<R> {
        return UTSPromise { resolve, reject ->
            whenSettled({ value ->
                try {
                    resolve((if (onFulfilled == null) value else onFulfilled(value)) as R)
                } catch (e: Throwable) {
                    reject(e)
                }
            }, { reason ->
                try {
                    if (onRejected == null) reject(reason) else resolve(onRejected(reason) as R)
                } catch (e: Throwable) {
                    reject(e)
                }
            })
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <R> then(onFulfilled: (T) -> R): UTSPromise<R> = chain({ onFulfilled(it as T) }, null)
    fun <R> then(onFulfilled: () -> R): UTSPromise<R> = chain({ onFulfilled() }, null)
    fun <R> `catch`(onRejected: (Any?) -> R): UTSPromise<R> = chain(null, onRejected)
    fun <R> `catch`(onRejected: () -> R): UTSPromise<R> = chain(null, { onRejected() })
}

class UTSError(val reason: Any?) : Exception(reason.toString())

fun <T> wrapUTSPromise(block: suspend () -> T): UTSPromise<T> {
    return UTSPromise { resolve, reject ->
        block.startCoroutine(Continuation(EmptyCoroutineContext) { result -> result.fold(resolve, reject) })
    }
}

@Suppress("UNCHECKED_CAST")
suspend fun <T> await(promise: UTSPromise<T>): T = suspendCoroutine { continuation ->
    promise.whenSettled({ continuation.resume(it as T) }, {
        continuation.resumeWithException(if (it is Throwable) it else UTSError(it))
    })
}

@JvmName("awaitPromise")
suspend fun <T> UTSPromise<T>.await(): T = await(this)

// ---- timers ----

fun setTimeout(callback: () -> Unit, timeout: Number = 0): Number = EventLoop.add(timeout.toLong(), -1, callback)
fun setInterval(callback: () -> Unit, timeout: Number = 0): Number = EventLoop.add(timeout.toLong(), timeout.toLong(), callback)
fun clearInterval(id: Number?) {
    if (id != null) {
        EventLoop.cancel(id.toInt())
    }
}

// ---- console and Android ----

object console {
    private fun text(args: Array<out Any?>) = args.joinToString(" ") { if (it is Number) numberToString(it) else it.toString() }
    fun log(vararg args: Any?) = println("[log] " + text(args))
    fun error(vararg args: Any?) = println("[error] " + text(args))
}

object UTSAndroid {
    var hostContext: Context? = null

    fun getAppContext(): Context? = hostContext

    fun `typeof`(value: Any?): String = when (value) {
        is Number -> "number"
        is String -> "string"
        is Boolean -> "boolean"
        is Function<*> -> "function"
        else -> "object"
    }
}

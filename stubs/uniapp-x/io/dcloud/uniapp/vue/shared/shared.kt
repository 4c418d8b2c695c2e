// Stand-in for uni-app x's io.dcloud.uniapp.vue.shared helpers: display text, class and style
// normalising, and JavaScript truthiness.
package io.dcloud.uniapp.vue.shared

import io.dcloud.uts.numberToString

/** Text to display: null shows nothing, numbers as JavaScript prints them. */
fun _tD(value: Any?): String = when (value) {
    null -> ""
    is Number -> numberToString(value)
    else -> value.toString()
}

/** A class binding (string, array or object of flags) as one space-separated string. */
fun _nC(value: Any?): String = when (value) {
    is String -> value
    is List<*> -> value.map { _nC(it) }.filter { it.isNotEmpty() }.joinToString(" ")
    is Map<*, *> -> value.filter { isTrue(it.value) }.keys.joinToString(" ")
    else -> ""
}

fun _nS(style: io.dcloud.uts.Map<String, Any?>): io.dcloud.uts.Map<String, Any?> = style

fun isTrue(value: Any?): Boolean = when (value) {
    null -> false
    is Boolean -> value
    is Number -> value.toDouble() != 0.0 && !value.toDouble().isNaN()
    is String -> value.isNotEmpty()
    else -> true
}

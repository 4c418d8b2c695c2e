// Stand-in for the uni-app x runtime events that the pages and components receive.
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSArray

open class UniEvent(val type: String) {
    var stopped = false
        private set

    fun stopPropagation() {
        stopped = true
    }
}

open class UniPointerEvent : UniEvent("click")

open class UniInputEventDetail(val value: String)

open class UniInputEvent(val detail: UniInputEventDetail) : UniEvent("input")

open class UniPickerViewChangeEventDetail(val value: UTSArray<Number>)

open class UniPickerViewChangeEvent(val detail: UniPickerViewChangeEventDetail) : UniEvent("change")

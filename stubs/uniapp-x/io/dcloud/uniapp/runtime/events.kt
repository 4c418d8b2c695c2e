// Stand-in for the uni-app x runtime events that the pages and components receive.
package io.dcloud.uniapp.runtime

import io.dcloud.uts.UTSArray

open class UniEvent {
    var stopped = false
        private set

    fun stopPropagation() {
        stopped = true
    }
}

open class UniPointerEvent : UniEvent()

open class UniInputEventDetail(val value: String)

open class UniInputEvent(val detail: UniInputEventDetail) : UniEvent()

open class UniPickerViewChangeEventDetail(val value: UTSArray<Number>)

open class UniPickerViewChangeEvent(val detail: UniPickerViewChangeEventDetail) : UniEvent()

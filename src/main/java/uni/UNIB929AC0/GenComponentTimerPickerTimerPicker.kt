/*
 * A two-column wheel for picking an hour and a minute, with no props of its own. setup builds the
 * hour strings "00" to "23" and the minute strings "00" to "59" once. It keeps the selected column
 * indexes in pickerValue, which is bound back into the picker-view. On each change it stores the
 * new indexes and emits "change" with the matching strings, so the parent learns the choice only
 * through that event. Because index i holds i with two digits, an index is also the number it
 * shows, and the start [22, 0] displays 22:00.
 */
package uni.UNIB929AC0

import io.dcloud.uniapp.runtime.UniPickerViewChangeEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.unref
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.padStart
import io.dcloud.uts.toString

open class GenComponentTimerPickerTimerPicker : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    companion object {
        var setup: (__props: GenComponentTimerPickerTimerPicker) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentTimerPickerTimerPicker
            val _cache = __ins.renderCache
            // Forwards to the instance's emit. "change" is the one event listed in emits.
            fun emit(event: String, vararg do_not_transform_spread: Any?) {
                __ins.emit(event, *do_not_transform_spread)
            }
            // Index equals the hour, for example 9 maps to "09", and the list has exactly 24
            // entries.
            val hours = UTSArray((0 until 24).map(fun(h: Int): String {
                return h.toString(10).padStart(2, "0")
            }))
            // 60 entries, so every index from 0 to 59 is a valid minute.
            val minutes = UTSArray((0 until 60).map(fun(m: Int): String {
                return m.toString(10).padStart(2, "0")
            }))
            // Column indexes; the picker starts at 22:00.
            val pickerValue = ref<UTSArray<Number>>(_uA(22, 0))
            val onChange = fun(e: UniPickerViewChangeEvent) {
                // Storing the indexes keeps the bound value in step with the wheel, so a re-render
                // does not snap it back to 22:00.
                pickerValue.value = e.detail.value
                // The parent builds "HH:mm:00" from these, so both are two-digit strings.
                emit("change", _uO("hour" to hours[e.detail.value[0]], "minute" to minutes[e.detail.value[1]]))
            }
            return fun(): Any? {
                // unref reads pickerValue's current value on each render, so the value passed to
                // the picker-view always matches the last change.
                return _cE("picker-view", _uM("class" to "timer-picker", "value" to unref(pickerValue), "indicator-style" to "height: 50px;", "onChange" to onChange), _uA(
                    _cE("picker-view-column", null, _uA(
                        _cE(Fragment, null, hours.map(fun(hour): Any? {
                            return _cE("text", _uM("class" to "picker-item"), hour)
                        }), 128)
                    )),
                    _cE("picker-view-column", null, _uA(
                        _cE(Fragment, null, minutes.map(fun(minute): Any? {
                            return _cE("text", _uM("class" to "picker-item"), minute)
                        }), 128)
                    ))
                ), 8, _uA(
                    "value"
                ))
            }
        }
        var inheritAttrs = true
        // "change" is declared so emit can send it to a parent listener.
        var emits: Map<String, Any?> = _uM("change" to null)
        var props = _nP(_uM())
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
val GenComponentTimerPickerTimerPickerClass = CreateVueComponent(GenComponentTimerPickerTimerPicker::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(setup = fun(props: VueComponent): Any? {
        return GenComponentTimerPickerTimerPicker.setup(props as GenComponentTimerPickerTimerPicker)
    }, props = GenComponentTimerPickerTimerPicker.props, emits = GenComponentTimerPickerTimerPicker.emits, inheritAttrs = GenComponentTimerPickerTimerPicker.inheritAttrs, styles = null)
}, fun(instance, _): GenComponentTimerPickerTimerPicker {
    return GenComponentTimerPickerTimerPicker(instance)
})

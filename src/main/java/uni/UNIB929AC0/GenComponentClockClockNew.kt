/*
 * Shows a clock face: the time from timers as HH:mm, with class flags taken from two boolean
 * props. setup returns a render function that reads the props each time it is called, so changes
 * from the parent redraw both the text and the classes. When the parent passes nothing, the
 * defaults apply: timers is [22, 0], isSleepTimers is false and isSleep is true. An unconfigured
 * clock therefore shows 22:00 with the classes "clock clock-sleep". The exported
 * CreateVueComponent joins these options to a factory.
 */
package uni.UNIB929AC0

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.padStart
import io.dcloud.uts.toString

open class GenComponentClockClockNew : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    open var timers: UTSArray<Number> by `$props`
    open var isSleepTimers: Boolean by `$props`
    open var isSleep: Boolean by `$props`
    companion object {
        var setup: (__props: GenComponentClockClockNew) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentClockClockNew
            val _cache = __ins.renderCache
            val props = __props
            // timers holds [hour, minute]; both are shown with two digits, e.g. [22, 0] as 22:00.
            val timeText = fun(): String {
                // Only indexes 0 and 1 are read. Each is turned into base-10 text and then padded,
                // so [7, 5] gives "07:05", while 12 or more needs no padding.
                return props.timers[0].toString(10).padStart(2, "0") + ":" + props.timers[1].toString(10).padStart(2, "0")
            }
            return fun(): Any? {
                // The flags map straight from the props. isSleepTimers true with isSleep false
                // gives "clock clock-set"; both false gives just "clock".
                return _cE("view", _uM("class" to _nC(_uA(
                    "clock",
                    _uM("clock-set" to props.isSleepTimers, "clock-sleep" to props.isSleep)
                ))), _uA(
                    _cE("text", _uM("class" to "clock-time"), _tD(timeText()), 1)
                ), 2)
            }
        }
        var inheritAttrs = true
        var emits: Map<String, Any?> = _uM()
        /**
         * A factory, so each instance gets its own [22, 0] array.
         */
        var props = _nP(_uM("timers" to _uM("type" to "Array", "default" to fun(): UTSArray<Number> {
            return _uA(22, 0)
        }), "isSleepTimers" to _uM("type" to "Boolean", "default" to false), "isSleep" to _uM("type" to "Boolean", "default" to true)))
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
val GenComponentClockClockNewClass = CreateVueComponent(GenComponentClockClockNew::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(setup = fun(props: VueComponent): Any? {
        return GenComponentClockClockNew.setup(props as GenComponentClockClockNew)
    }, props = GenComponentClockClockNew.props, emits = GenComponentClockClockNew.emits, inheritAttrs = GenComponentClockClockNew.inheritAttrs, styles = null)
}, fun(instance, _): GenComponentClockClockNew {
    return GenComponentClockClockNew(instance)
})

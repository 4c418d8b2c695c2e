/*
 * Renders a calendar box with a month title and one text entry per object in sleepPlanList. setup
 * runs once per instance and returns a render function, which reads the props again on every
 * render, so a new list from the parent redraws both the title and the days. Each day's class is
 * built from "day", a "day-focus" flag that is set when isFocus is truthy, and "day-" plus the
 * status. For example, status "pending" with isFocus true gives "day day-focus day-pending". The
 * exported CreateVueComponent pairs the companion's options with a factory that builds the
 * instance.
 */
package uni.UNIB929AC0

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts.compareTo

open class GenComponentCalendarCalendar : VueComponent {
    constructor(__ins: ComponentInternalInstance) : super(__ins)
    /**
     * Delegated to $props, so a read always returns the parent's current value. When the parent
     * passes nothing, the default factory below supplies an empty array.
     */
    open var sleepPlanList: UTSArray<UTSJSONObject> by `$props`
    companion object {
        var setup: (__props: GenComponentCalendarCalendar) -> Any? = fun(__props): Any? {
            // The !! means setup works only while the framework is setting up this component.
            // Called anywhere else, getCurrentInstance returns null and setup throws.
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenComponentCalendarCalendar
            val _cache = __ins.renderCache
            val props = __props
            // The title is the month of the first day entry, or the current month while the list
            // is empty.
            val monthTitle = fun(): String {
                // Only the date of the first entry is read, so later entries that fall in another
                // month do not change the title.
                return dayuts(if (props.sleepPlanList.length > 0) props.sleepPlanList[0]["date"] else null).format("YYYY年M月")
            }
            return fun(): Any? {
                return _cE("view", _uM("class" to "calendar-box"), _uA(
                    _cE("text", _uM("class" to "calendar-title"), _tD(monthTitle()), 1),
                    _cE("view", _uM("class" to "calendar-days"), _uA(
                        _cE(Fragment, null, props.sleepPlanList.map(fun(item): Any? {
                            // A missing exit_count counts as 0. A value that is not a Number fails
                            // the cast and stops the render. For example, day "12" with exit_count
                            // 2 shows "12 退出2次", and with 0 shows just "12".
                            val exitCount = (item["exit_count"] ?: 0) as Number
                            // A day on which supervision was left early shows how many times.
                            return _cE("text", _uM("class" to _nC(_uA(
                                "day",
                                _uM("day-focus" to item["isFocus"]),
                                "day-" + item["status"]
                            ))), _tD(item["day"]) + (if (exitCount > 0) {
                                " 退出" + _tD(exitCount) + "次"
                            } else {
                                ""
                            }), 3)
                        }), 128)
                    ))
                ))
            }
        }
        var inheritAttrs = true
        var emits: Map<String, Any?> = _uM()
        /**
         * The default is a factory, so each instance gets its own empty array instead of sharing
         * one.
         */
        var props = _nP(_uM("sleepPlanList" to _uM("type" to "Array", "default" to fun(): UTSArray<UTSJSONObject> {
            return _uA()
        })))
        var components: Map<String, CreateVueComponent> = _uM()
    }
}
/**
 * The first lambda builds the options from the companion's static fields. No styles are attached
 * here. The second lambda creates the instance that setup later receives.
 */
val GenComponentCalendarCalendarClass = CreateVueComponent(GenComponentCalendarCalendar::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(setup = fun(props: VueComponent): Any? {
        // The cast holds because the factory below is what creates the instance passed in.
        return GenComponentCalendarCalendar.setup(props as GenComponentCalendarCalendar)
    }, props = GenComponentCalendarCalendar.props, emits = GenComponentCalendarCalendar.emits, inheritAttrs = GenComponentCalendarCalendar.inheritAttrs, styles = null)
}, fun(instance, _): GenComponentCalendarCalendar {
    return GenComponentCalendarCalendar(instance)
})

package uni.UNIB929AC0

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.setTimeout
import io.dcloud.uts.times

open class AlarmTime(var hour: Number, var minute: Number)
/**
 * Class-name flags, as a class binding takes them.
 */
open class ClassStyleObject(vararg flags: Pair<String, Boolean>) : Map<String, Boolean>() {
    init {
        putAll(flags)
    }
}
open class PerformanceInterceptor(val TAG: String)
open class ReporterInterceptor(val TAG: String)
/**
 * The supervision page's functions that its callback classes hand their captured fields to. The rest
 * of the page is not in this part.
 */
open class GenPagesSupervisionSupervision {
    companion object {
        /**
         * The one-second tick: refreshes the clock state and turns supervision on at status 1, off
         * at any other status.
         */
        fun onSupervisionTick(`$sleepTimeData`: Ref<AlarmTime?>, `$currentMinutes`: Ref<Number>, `$countdown`: Ref<String>, `$isDev`: Ref<Boolean>, exitDelay: Number, `$isEnable`: Ref<Boolean>, `$control`: Ref<Boolean>, `$autoDimmed`: Ref<Boolean>, `$showAlert`: Ref<Boolean>, `$showMenu`: Ref<Boolean>, `$alertText`: Ref<String>, `$appList`: Ref<Array<UTSJSONObject?>>, `$closeMenu`: Ref<(() -> Unit)?>, loadAppList: () -> Unit, customStatusBar: Ref<(() -> Unit)?>, `$performanceInterceptor`: Ref<PerformanceInterceptor?>, `$stateRef`: Ref<Any?>, `$reporterInterceptor`: kotlin.jvm.internal.Ref.ObjectRef<ReporterInterceptor?>, getSleepStatusFn: Ref<(() -> Number)?>, getCountdownFn: Ref<() -> Unit>, performSleepFn: (status: Number) -> Unit, TAG: String, _t: String) {
            if (`$sleepTimeData`.value == null) {
                return
            }
            val now = dayuts()
            `$currentMinutes`.value = now.hour() * 60 + now.minute()
            getCountdownFn.value()
            val status = getSleepStatusFn.value?.invoke() ?: 0
            `$stateRef`.value = status
            if (numberEquals(status, 1)) {
                if (`$isEnable`.value && !`$control`.value) {
                    `$control`.value = true
                    `$autoDimmed`.value = true
                    `$showMenu`.value = false
                    `$closeMenu`.value?.invoke()
                    customStatusBar.value?.invoke()
                    if (`$appList`.value.isEmpty()) {
                        loadAppList()
                    }
                    `$reporterInterceptor`.element = ReporterInterceptor(TAG)
                    `$performanceInterceptor`.value = PerformanceInterceptor(TAG)
                    if (`$isDev`.value) {
                        console.log(TAG, _t, "监督开启")
                    }
                }
            } else if (`$control`.value) {
                `$control`.value = false
                `$autoDimmed`.value = false
                `$reporterInterceptor`.element = null
                `$performanceInterceptor`.value = null
                if (`$isDev`.value) {
                    console.log(TAG, _t, "监督关闭, 状态:", status)
                }
            }
            performSleepFn(status)
        }
        /**
         * The result of a shutdown action: "success" closes the alert and the menu, reloads the
         * sleep time and exits when the plan says so; any other result is shown as the alert.
         */
        fun onShutdownResult(`$showAlert`: Ref<Boolean>, `$showMenu`: Ref<Boolean>, `$alertText`: Ref<String>, `$closeMenu`: Ref<(() -> Unit)?>, loadSleepTimeData: () -> Unit, `$shutdownPlan`: Ref<UTSJSONObject>, TAG: String, _t: String, `$exitApp`: Ref<((isEarlyExit: Boolean) -> Unit)?>, result: String) {
            if (result == "success") {
                `$showAlert`.value = false
                `$showMenu`.value = false
                `$closeMenu`.value?.invoke()
                loadSleepTimeData()
                if (`$shutdownPlan`.value["exit"] == true) {
                    `$exitApp`.value?.invoke(false)
                }
            } else {
                console.log(TAG, _t, "执行失败:", result)
                `$alertText`.value = result
                `$showAlert`.value = true
            }
        }
        /**
         * A shutdown plan picked from the menu: keeps it, closes the menu, then runs silent mode,
         * no-awake and the delayed exit that it asks for.
         */
        fun onShutdownPlanPicked(`$closeMenu`: Ref<(() -> Unit)?>, `$maskClass`: ComputedRef<Array<ClassStyleObject>>, TAG: String, `$showAlert`: Ref<Boolean>, exitDelay: Number, `$exitApp`: Ref<((isEarlyExit: Boolean) -> Unit)?>, `$alertText`: Ref<String>, _t: String, `$shutdownPlan`: kotlin.jvm.internal.Ref.ObjectRef<UTSJSONObject>, noAwake: () -> Unit, `$menuClass`: Ref<Array<ClassStyleObject>>, `$showMenu`: Ref<Boolean>, silentMode: () -> Unit, plan: UTSJSONObject) {
            `$shutdownPlan`.element = plan
            `$menuClass`.value = arrayOf(ClassStyleObject("menu" to true, "menu-open" to false))
            `$showMenu`.value = false
            `$closeMenu`.value?.invoke()
            if (plan["silent"] == true) {
                silentMode()
            }
            if (plan["no_awake"] == true) {
                noAwake()
            }
            if (plan["exit"] == true) {
                console.log(TAG, _t, "计划退出, 延时:", exitDelay)
                `$alertText`.value = "即将退出应用"
                `$showAlert`.value = true
                setTimeout(fun() {
                    `$exitApp`.value?.invoke(true)
                }, exitDelay)
            }
        }
    }
}

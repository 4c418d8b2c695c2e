package uni.UNIB929AC0

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSJSONObject

/**
 * A no-argument callback that passes its captured state to onSupervisionTick in this order.
 * $reporterInterceptor is a plain ObjectRef box rather than a reactive Ref, so changing its
 * element is seen by every holder of that box but starts no Vue update.
 */
class GenPagesSupervisionSupervisionTick(val `$sleepTimeData`: Ref<AlarmTime?>, val `$currentMinutes`: Ref<Number>, val `$countdown`: Ref<String>, val `$isDev`: Ref<Boolean>, val exitDelay: Number, val `$isEnable`: Ref<Boolean>, val `$control`: Ref<Boolean>, val `$autoDimmed`: Ref<Boolean>, val `$showAlert`: Ref<Boolean>, val `$showMenu`: Ref<Boolean>, val `$alertText`: Ref<String>, val `$appList`: Ref<Array<UTSJSONObject?>>, val `$closeMenu`: Ref<(() -> Unit)?>, val loadAppList: () -> Unit, val customStatusBar: Ref<(() -> Unit)?>, val `$performanceInterceptor`: Ref<PerformanceInterceptor?>, val `$stateRef`: Ref<Any?>, val `$reporterInterceptor`: kotlin.jvm.internal.Ref.ObjectRef<ReporterInterceptor?>, val getSleepStatusFn: Ref<(() -> Number)?>, val getCountdownFn: Ref<() -> Unit>, val performSleepFn: (status: Number) -> Unit, val TAG: String, val _t: String) : () -> Unit {
    override fun invoke() {
        return GenPagesSupervisionSupervision.onSupervisionTick(this.`$sleepTimeData`, this.`$currentMinutes`, this.`$countdown`, this.`$isDev`, this.exitDelay, this.`$isEnable`, this.`$control`, this.`$autoDimmed`, this.`$showAlert`, this.`$showMenu`, this.`$alertText`, this.`$appList`, this.`$closeMenu`, this.loadAppList, this.customStatusBar, this.`$performanceInterceptor`, this.`$stateRef`, this.`$reporterInterceptor`, this.getSleepStatusFn, this.getCountdownFn, this.performSleepFn, this.TAG, this._t)
    }
}

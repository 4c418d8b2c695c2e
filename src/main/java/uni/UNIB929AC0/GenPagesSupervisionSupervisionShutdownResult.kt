package uni.UNIB929AC0

import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSJSONObject

/**
 * Holds the captured state so it can act as a one-argument callback. invoke passes each field in
 * this order, then the result string, so the order must match onShutdownResult's parameters.
 */
class GenPagesSupervisionSupervisionShutdownResult(val `$showAlert`: Ref<Boolean>, val `$showMenu`: Ref<Boolean>, val `$alertText`: Ref<String>, val `$closeMenu`: Ref<(() -> Unit)?>, val loadSleepTimeData: () -> Unit, val `$shutdownPlan`: Ref<UTSJSONObject>, val TAG: String, val _t: String, val `$exitApp`: Ref<((isEarlyExit: Boolean) -> Unit)?>) : (String) -> Unit {
    override fun invoke(result: String) {
        return GenPagesSupervisionSupervision.onShutdownResult(this.`$showAlert`, this.`$showMenu`, this.`$alertText`, this.`$closeMenu`, this.loadSleepTimeData, this.`$shutdownPlan`, this.TAG, this._t, this.`$exitApp`, result)
    }
}

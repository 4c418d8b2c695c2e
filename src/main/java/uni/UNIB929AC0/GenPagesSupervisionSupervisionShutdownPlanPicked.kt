package uni.UNIB929AC0

import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSJSONObject

/**
 * $shutdownPlan here is a plain ObjectRef box, not a reactive Ref. invoke adds the incoming plan
 * as the last argument after the captured fields, so the order must match onShutdownPlanPicked.
 */
class GenPagesSupervisionSupervisionShutdownPlanPicked(val `$closeMenu`: Ref<(() -> Unit)?>, val `$maskClass`: ComputedRef<Array<ClassStyleObject>>, val TAG: String, val `$showAlert`: Ref<Boolean>, val exitDelay: Number, val `$exitApp`: Ref<((isEarlyExit: Boolean) -> Unit)?>, val `$alertText`: Ref<String>, val _t: String, val `$shutdownPlan`: kotlin.jvm.internal.Ref.ObjectRef<UTSJSONObject>, val noAwake: () -> Unit, val `$menuClass`: Ref<Array<ClassStyleObject>>, val `$showMenu`: Ref<Boolean>, val silentMode: () -> Unit) : (UTSJSONObject) -> Unit {
    override fun invoke(plan: UTSJSONObject) {
        return GenPagesSupervisionSupervision.onShutdownPlanPicked(this.`$closeMenu`, this.`$maskClass`, this.TAG, this.`$showAlert`, this.exitDelay, this.`$exitApp`, this.`$alertText`, this._t, this.`$shutdownPlan`, this.noAwake, this.`$menuClass`, this.`$showMenu`, this.silentMode, plan)
    }
}

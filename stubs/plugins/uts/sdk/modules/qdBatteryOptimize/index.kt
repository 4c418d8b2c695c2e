// Stand-in for the qdBatteryOptimize uni-app x plugin: asks Android's PowerManager whether the app
// is exempt from battery optimisation.
package uts.sdk.modules.qdBatteryOptimize

import android.content.Context
import android.os.PowerManager
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSPromise

fun checkBatteryOptimizeStatus(): UTSPromise<Boolean> {
    return UTSPromise { resolve, _ ->
        val context = UTSAndroid.getAppContext()!!
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        resolve(powerManager.isIgnoringBatteryOptimizations(context.packageName))
    }
}

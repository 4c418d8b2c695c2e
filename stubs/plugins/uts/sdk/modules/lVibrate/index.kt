// Stand-in for the lVibrate uni-app x plugin: vibrates through Android's Vibrator service for the
// given duration, then reports success and completion.
package uts.sdk.modules.lVibrate

import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import io.dcloud.uts.setTimeout

open class lVibrateOptions(
    val type: String?,
    val duration: Number?,
    val success: ((res: UTSJSONObject) -> Unit)?,
    val fail: ((res: UTSJSONObject) -> Unit)?,
    val complete: ((res: UTSJSONObject) -> Unit)?
)

fun lVibrate(options: lVibrateOptions) {
    val vibrator = UTSAndroid.getAppContext()?.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
    if (vibrator == null || !vibrator.hasVibrator()) {
        val res = _uO("errMsg" to "vibrate:fail no vibrator")
        options.fail?.invoke(res)
        options.complete?.invoke(res)
        return
    }
    val ms = (options.duration ?: 15).toLong()
    vibrator.vibrate(VibrationEffect.createOneShot(ms, VibrationEffect.DEFAULT_AMPLITUDE))
    setTimeout(fun() {
        val res = _uO("errMsg" to "vibrate:ok", "type" to options.type, "duration" to ms)
        options.success?.invoke(res)
        options.complete?.invoke(res)
    }, ms)
}

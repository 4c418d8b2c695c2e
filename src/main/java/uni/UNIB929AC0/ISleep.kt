/*
 * Declares a contract of ten asynchronous operations, each of which an implementation fulfils by
 * returning a promise.
 */
package uni.UNIB929AC0

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise

interface ISleep {

    /**
     * Each method takes all its inputs in one JSON object and resolves to Any?, so callers must
     * check the resolved value's type themselves.
     */
    fun getSleepTime(data: UTSJSONObject): UTSPromise<Any?>
    fun getEverydayStatistics(data: UTSJSONObject): UTSPromise<Any?>
    fun getMonthlyStatistics(data: UTSJSONObject): UTSPromise<Any?>
    fun getStatistics(data: UTSJSONObject): UTSPromise<Any?>
    fun getYearlyStatistics(data: UTSJSONObject): UTSPromise<Any?>
    fun updateEarlyBedtimeStatus(data: UTSJSONObject): UTSPromise<Any?>
    fun writeExitStatus(data: UTSJSONObject): UTSPromise<Any?>
    fun checkAppUpdate(data: UTSJSONObject): UTSPromise<Any?>
    fun addSleepPlan(data: UTSJSONObject): UTSPromise<Any?>
    fun reportSupervisionLog(data: UTSJSONObject): UTSPromise<Any?>
}

/*
 * Every endpoint wrapper here goes through request, which POSTs its data as JSON to BASE_URL plus
 * a fixed path and turns the callback-style call into a promise. The endpoints are grouped into
 * UserApi, SleepApi (which implements ISleep) and Focus. userApi and sleepApi are single shared
 * instances, while useFocus builds a new Focus on each call. BASE_URL is read when each request
 * starts, so changing it affects only later requests. The wrappers keep no state, so the caller's
 * data object passes through unchanged.
 */
package uni.UNIB929AC0

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.numberEquals
import io.dcloud.uniapp.extapi.request as uni_request
import uts.sdk.modules.DCloudUniNetwork.RequestOptions

/**
 * The API server's base URL; the start and the tests point it at the backend they run.
 */
var BASE_URL: String = "http://127.0.0.1:8080"

/**
 * POSTs data as JSON to BASE_URL + path. Resolves with the response body on HTTP 200 and rejects
 * with the response or the failure otherwise.
 */
fun request(path: String, data: UTSJSONObject): UTSPromise<Any?> {
    // The promise settles from whichever callback uni_request calls: success or fail.
    return UTSPromise(fun(resolve, reject) {
        uni_request(RequestOptions(url = BASE_URL + path, method = "POST", data = data, success = fun(res) {
            // Only status 200 counts as success. A 201 or a 404 also arrives through success, but
            // it rejects with the whole response, so the caller can read statusCode.
            if (numberEquals(res.statusCode, 200)) {
                resolve(res.data)
            } else {
                reject(res)
            }
        }, fail = fun(err) {
            // A failure with no HTTP response, such as an unreachable host, rejects with the error
            // object.
            reject(err)
        }))
    })
}
open class UserApi {
    open fun getCode(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/user/getCode", data)
    }
    open fun login(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/user/login", data)
    }
    open fun deactivateUser(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/user/deactivateUser", data)
    }
}
/**
 * One shared instance. Since it holds no fields, sharing it changes nothing between callers.
 */
val userApi = UserApi()
open class SleepApi : ISleep {
    override fun getSleepTime(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/getSleepTime", data)
    }
    override fun getEverydayStatistics(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/getEverydayStatistics", data)
    }
    override fun getMonthlyStatistics(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/getMonthlyStatistics", data)
    }
    override fun getStatistics(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/getStatistics", data)
    }
    override fun getYearlyStatistics(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/getYearlyStatistics", data)
    }
    override fun updateEarlyBedtimeStatus(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/updateEarlyBedtimeStatus", data)
    }
    override fun writeExitStatus(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/writeExitStatus", data)
    }
    override fun checkAppUpdate(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/checkAppUpdate", data)
    }
    override fun addSleepPlan(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/addSleepPlan", data)
    }
    override fun reportSupervisionLog(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/sleep/reportSupervisionLog", data)
    }
}
/**
 * Typed as ISleep, so callers see only the interface's methods.
 */
val sleepApi: ISleep = SleepApi()
open class Focus {
    open fun getEarlyBedtimeMonolithic(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/focus/getEarlyBedtimeMonolithic", data)
    }
    open fun getMonolithic(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/focus/getMonolithic", data)
    }
    open fun getDesignatedPlan(data: UTSJSONObject): UTSPromise<Any?> {
        return request("/focus/getDesignatedPlan", data)
    }
}
/**
 * Returns a new Focus each time. With no fields, two instances behave the same.
 */
fun useFocus(): Focus {
    return Focus()
}

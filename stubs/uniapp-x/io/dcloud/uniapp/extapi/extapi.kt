// Stand-in for uni-app x's uni.* APIs (io.dcloud.uniapp.extapi) that the project calls. Pages,
// toasts, modals, loading and storage are the host stand-in's (UniHost); request goes over
// HttpURLConnection. Every callback is queued on the event loop, never run inside the caller.
package io.dcloud.uniapp.extapi

import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uniapp.host.UniHost
import io.dcloud.uts.EventLoop
import io.dcloud.uts.JSON
import uts.sdk.modules.DCloudUniModal.ShowModalOptions
import uts.sdk.modules.DCloudUniNetwork.RequestFail
import uts.sdk.modules.DCloudUniNetwork.RequestOptions
import uts.sdk.modules.DCloudUniNetwork.RequestSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniPrompt.ShowToastSuccess
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions
import java.net.HttpURLConnection
import java.net.URL

/**
 * An url with no matching route still opens here, as a page with no instance, and success is
 * called, while uni-app x's navigateTo calls fail for a page that does not exist.
 */
fun navigateTo(options: NavigateToOptions) = UniHost.go(options.url, false, options.success, options.complete)

fun openDialogPage(options: OpenDialogPageOptions) = UniHost.go(options.url, false, options.success, options.complete)

fun switchTab(options: SwitchTabOptions) = UniHost.go(options.url, true, null, null)

fun reLaunch(options: ReLaunchOptions) = UniHost.go(options.url, true, null, null)

fun showToast(options: ShowToastOptions) {
    UniHost.toasts.add(options.title)
    EventLoop.post { options.success?.invoke(ShowToastSuccess()) }
}

/**
 * The modal is only recorded: no dialog shows, and its success callback waits until
 * UniHost.answerModal answers it.
 */
fun showModal(options: ShowModalOptions) {
    UniHost.modals.add(options)
}

fun showLoading(options: ShowLoadingOptions) {
    UniHost.loading = options.title
}

fun hideLoading(options: Any? = null) {
    UniHost.loading = null
}

/** A key never set reads as "". */
fun getStorageSync(key: String): Any? = if (UniHost.storage.containsKey(key)) UniHost.storage[key] else ""

fun setStorageSync(key: String, data: Any?) {
    UniHost.storage[key] = data
}

fun removeStorageSync(key: String) {
    UniHost.storage.remove(key)
}

open class GetSystemInfoResult(val platform: String?, val appVersionCode: String?)

fun getSystemInfoSync(): GetSystemInfoResult = GetSystemInfoResult("android", UniHost.config.versionCode)

/** Sends data as JSON; a JSON answer's body is parsed, whatever its HTTP status. */
fun request(options: RequestOptions) {
    EventLoop.post {
        val answer = try {
            val connection = URL(options.url).openConnection() as HttpURLConnection
            connection.requestMethod = options.method
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            // Data on a GET is dropped here, while uni.request turns it into a query string on the
            // url.
            if (options.data != null && options.method != "GET") {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
                connection.outputStream.use { it.write(JSON.stringify(options.data).toByteArray()) }
            }
            val status = connection.responseCode
            val text = (if (status < 400) connection.inputStream else connection.errorStream)?.use { String(it.readBytes()) } ?: ""
            RequestSuccess(try { JSON.parse(text) } catch (e: Exception) { text }, status)
        } catch (e: Exception) {
            RequestFail("request:fail " + e)
        }
        if (answer is RequestSuccess) options.success?.invoke(answer) else options.fail?.invoke(answer as RequestFail)
        options.complete?.invoke(answer)
    }
}

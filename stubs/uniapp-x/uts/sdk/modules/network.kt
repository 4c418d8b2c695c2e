// Stand-in for the option and result classes of uni-app x's network module.
package uts.sdk.modules.DCloudUniNetwork

open class RequestSuccess(val data: Any?, val statusCode: Number)

open class RequestFail(val errMsg: String)

open class RequestOptions(
    val url: String,
    val method: String = "GET",
    val data: Any? = null,
    val success: ((RequestSuccess) -> Unit)? = null,
    val fail: ((RequestFail) -> Unit)? = null,
    val complete: ((Any) -> Unit)? = null
)

// Stand-in for the option classes of uni-app x's page navigation APIs.
package io.dcloud.uniapp.framework.extapi

open class AsyncApiResult(val errMsg: String)

open class NavigateToOptions(
    val url: String,
    val animationType: String? = null,
    val animationDuration: Number? = null,
    val success: ((AsyncApiResult) -> Unit)? = null,
    val fail: ((AsyncApiResult) -> Unit)? = null,
    val complete: ((AsyncApiResult) -> Unit)? = null
)

open class OpenDialogPageOptions(
    val url: String,
    val success: ((AsyncApiResult) -> Unit)? = null,
    val fail: ((AsyncApiResult) -> Unit)? = null,
    val complete: ((AsyncApiResult) -> Unit)? = null
)

/**
 * This holds only url, unlike uni-app x's SwitchTabOptions, which also take success, fail and
 * complete.
 */
open class SwitchTabOptions(val url: String)

open class ReLaunchOptions(val url: String)

// Stand-in for the option and result classes of uni-app x's modal module
package uts.sdk.modules.DCloudUniModal

open class ShowModalSuccess(val confirm: Boolean, val cancel: Boolean)

open class ShowModalOptions(
    val title: String? = null,
    val content: String? = null,
    val showCancel: Boolean = true,
    val cancelText: String? = null,
    val confirmText: String? = null,
    val success: ((ShowModalSuccess) -> Unit)? = null
)

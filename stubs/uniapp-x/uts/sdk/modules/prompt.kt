// Stand-in for the option and result classes of uni-app x's toast module.
package uts.sdk.modules.DCloudUniPrompt

open class ShowToastSuccess

open class ShowToastOptions(
    val title: String,
    val icon: String? = null,
    val success: ((ShowToastSuccess) -> Unit)? = null
)

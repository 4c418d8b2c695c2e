// Stand-in for the options of uni-app x's loading module.
package uts.sdk.modules.DCloudUniShowLoading

open class ShowLoadingOptions(val title: String, val mask: Boolean = false)

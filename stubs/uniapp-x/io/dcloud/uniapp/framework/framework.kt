// Stand-in for uni-app x's page framework (io.dcloud.uniapp.framework): the page base class, page
// lifecycle hooks and the route table that the project's entry fills for the host stand-in.
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.instanceInSetup
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray

open class Page(__ins: ComponentInternalInstance, __renderer: String?) : VueComponent(__ins)

/** A page's query, values as strings. */
open class OnLoadOptions : Map<String, String?>()

open class OnBackPressOptions(val from: String)

fun onLoad(hook: (options: OnLoadOptions) -> Unit) {
    instanceInSetup?.addHook("load", hook)
}

fun onShow(hook: () -> Unit) {
    instanceInSetup?.addHook("show", hook)
}

fun onBackPress(hook: (options: OnBackPressOptions) -> Boolean?) {
    instanceInSetup?.addHook("backPress", hook)
}

open class UniPageRoute(val path: String, val component: CreateVueComponent)

/** The app's pages; the first is the one the app opens on. */
val __uniRoutes: UTSArray<UniPageRoute> = UTSArray()

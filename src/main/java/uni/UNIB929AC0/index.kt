/*
 * Registers the app's three pages and supplies the entry the host starts from. Each *Class value
 * joins a page's companion options, including its styles, to a factory that builds the page from
 * the instance and a renderer. definePageRoutes pushes the routes in a fixed order. createApp runs
 * it before returning the configuration, so the routes exist by the time the host reads them.
 */
package uni.UNIB929AC0

import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.framework.UniPageRoute
import io.dcloud.uniapp.framework.__uniRoutes
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponent
import io.dcloud.uniapp.vue.VueComponentOptions

val GenPagesIndexIndexClass = CreateVueComponent(GenPagesIndexIndex::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(setup = fun(props: VueComponent): Any? {
        return GenPagesIndexIndex.setup(props as GenPagesIndexIndex)
    }, props = GenPagesIndexIndex.props, emits = GenPagesIndexIndex.emits, inheritAttrs = GenPagesIndexIndex.inheritAttrs, styles = GenPagesIndexIndex.styles)
}, fun(instance, renderer): GenPagesIndexIndex {
    return GenPagesIndexIndex(instance, renderer)
})
val GenPagesLoginCodeLoginCodeClass = CreateVueComponent(GenPagesLoginCodeLoginCode::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(setup = fun(props: VueComponent): Any? {
        return GenPagesLoginCodeLoginCode.setup(props as GenPagesLoginCodeLoginCode)
    }, props = GenPagesLoginCodeLoginCode.props, emits = GenPagesLoginCodeLoginCode.emits, inheritAttrs = GenPagesLoginCodeLoginCode.inheritAttrs, styles = GenPagesLoginCodeLoginCode.styles)
}, fun(instance, renderer): GenPagesLoginCodeLoginCode {
    return GenPagesLoginCodeLoginCode(instance, renderer)
})
val GenPagesSettingSettingClass = CreateVueComponent(GenPagesSettingSetting::class.java, fun(): VueComponentOptions {
    return VueComponentOptions(setup = fun(props: VueComponent): Any? {
        return GenPagesSettingSetting.setup(props as GenPagesSettingSetting)
    }, props = GenPagesSettingSetting.props, emits = GenPagesSettingSetting.emits, inheritAttrs = GenPagesSettingSetting.inheritAttrs, styles = GenPagesSettingSetting.styles)
}, fun(instance, renderer): GenPagesSettingSetting {
    return GenPagesSettingSetting(instance, renderer)
})
fun definePageRoutes() {
    // The route paths must match the strings that navigation and tests use, such as
    // "pages/loginCode/loginCode" in logIn.
    __uniRoutes.push(UniPageRoute(path = "pages/index/index", component = GenPagesIndexIndexClass))
    __uniRoutes.push(UniPageRoute(path = "pages/loginCode/loginCode", component = GenPagesLoginCodeLoginCodeClass))
    __uniRoutes.push(UniPageRoute(path = "pages/setting/setting", component = GenPagesSettingSettingClass))
}
/**
 * The entry the host calls: registers the pages, the first being the one the app opens on, and
 * gives the app's configuration.
 */
fun createApp(): AppConfig {
    // Routes are pushed before the configuration is handed back.
    definePageRoutes()
    return UniAppConfig()
}

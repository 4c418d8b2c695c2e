// Stand-in for the uni-app x host on the phone (its app shell and renderer). Started with the
// Android application context and the project's entry function, it opens the first route (or the
// one named), keeps the page stack, renders the top page as text, delivers taps and typing, and
// runs the event loop. Its driver calls (tap, type, pick, back, wait, answerModal, screen, path)
// serve the example console and the tests.
package io.dcloud.uniapp.host

import android.content.Context
import io.dcloud.uniapp.appframe.AppConfig
import io.dcloud.uniapp.framework.OnBackPressOptions
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.__uniRoutes
import io.dcloud.uniapp.framework.extapi.AsyncApiResult
import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.runtime.UniInputEventDetail
import io.dcloud.uniapp.runtime.UniPickerViewChangeEvent
import io.dcloud.uniapp.runtime.UniPickerViewChangeEventDetail
import io.dcloud.uniapp.runtime.UniPointerEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uniapp.vue.callHandler
import io.dcloud.uniapp.vue.createComponentInstance
import io.dcloud.uniapp.vue.renderInstance
import io.dcloud.uniapp.vue.shared.isTrue
import io.dcloud.uniapp.vue.unmountInstance
import io.dcloud.uts.EventLoop
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import uts.sdk.modules.DCloudUniModal.ShowModalOptions
import uts.sdk.modules.DCloudUniModal.ShowModalSuccess
import java.net.URLDecoder

object UniHost {
    class PageEntry(val path: String, val query: String, val instance: ComponentInternalInstance?)

    val pages = ArrayList<PageEntry>()
    val storage = LinkedHashMap<String, Any?>()
    val toasts = ArrayList<String>()
    val modals = ArrayList<ShowModalOptions>()
    var loading: String? = null
    lateinit var config: AppConfig

    /** Starts the app: the entry registers the routes and gives the config; page defaults to the first route. */
    fun start(context: Context, entry: () -> AppConfig, page: String? = null) {
        EventLoop.reset()
        pages.clear()
        toasts.clear()
        modals.clear()
        loading = null
        UTSAndroid.hostContext = context
        __uniRoutes.clear()
        config = entry()
        open("/" + (page ?: __uniRoutes[0].path).removePrefix("/"))
        settle()
    }

    private fun open(url: String) {
        val path = url.removePrefix("/").substringBefore("?")
        val query = url.substringAfter("?", "")
        val route = __uniRoutes.find { it.path == path }
        if (route == null) {
            pages.add(PageEntry(path, query, null))
            return
        }
        val instance = createComponentInstance(route.component, null)
        pages.add(PageEntry(path, query, instance))
        val options = OnLoadOptions()
        query.split("&").filter { it.isNotEmpty() }.forEach {
            options[it.substringBefore("=")] = URLDecoder.decode(it.substringAfter("=", ""), "UTF-8")
        }
        instance.callHook("load", options)
        instance.callHook("show")
    }

    private fun closeTop() {
        pages.removeAt(pages.size - 1).instance?.let { unmountInstance(it) }
    }

    /** navigateTo and openDialogPage push; reLaunch and switchTab first close every page. */
    fun go(url: String, closeAll: Boolean, success: ((AsyncApiResult) -> Unit)?, complete: ((AsyncApiResult) -> Unit)?) {
        while (closeAll && pages.isNotEmpty()) {
            closeTop()
        }
        open(url)
        val result = AsyncApiResult("ok")
        EventLoop.post {
            success?.invoke(result)
            complete?.invoke(result)
        }
    }

    // ---- driver ----

    /** Runs the tasks that are due now. */
    fun settle() = EventLoop.runUntil(EventLoop.now)

    /** Advances the virtual clock by ms, running what falls due. */
    fun wait(ms: Number) = EventLoop.runUntil(EventLoop.now + ms.toLong())

    /** The top page's path with its query. */
    fun path(): String = pages.lastOrNull()?.let { it.path + if (it.query.isEmpty()) "" else "?" + it.query } ?: ""

    /** The android back key: the top page's onBackPress hooks first, else the top page closes. */
    fun back() {
        val top = pages.lastOrNull() ?: return
        if (top.instance?.callHook("backPress", OnBackPressOptions("backbutton"))?.contains(true) != true) {
            closeTop()
            pages.lastOrNull()?.instance?.callHook("show")
        }
        settle()
    }

    /** Taps an element: its onClick, then each ancestor's, until one stops propagation. */
    fun tap(sel: String) {
        val event = UniPointerEvent()
        var node: VNode? = find(sel)
        while (node != null && !event.stopped) {
            callHandler(node.attrs["onClick"], event)
            node = node.parent
        }
        settle()
    }

    fun type(sel: String, text: String) {
        callHandler(find(sel).attrs["onInput"], UniInputEvent(UniInputEventDetail(text)))
        settle()
    }

    /** Turns a picker-view's columns to these indexes. */
    fun pick(sel: String, vararg indexes: Int) {
        callHandler(find(sel).attrs["onChange"], UniPickerViewChangeEvent(UniPickerViewChangeEventDetail(UTSArray(indexes.map { it as Number }))))
        settle()
    }

    /** Answers the oldest pending modal. */
    fun answerModal(confirm: Boolean) {
        val modal = modals.removeAt(0)
        EventLoop.post { modal.success?.invoke(ShowModalSuccess(confirm, !confirm)) }
        settle()
    }

    private fun render(): List<VNode> = pages.lastOrNull()?.instance?.let { renderInstance(it) }?.shown().orEmpty()

    private fun all(nodes: List<VNode>): List<VNode> = nodes.flatMap { listOf(it) + all(it.elements) }

    /** sel is a class name (else a tag name), with #N for its N-th element in document order. */
    private fun find(sel: String): VNode {
        val name = sel.substringBefore("#")
        val nth = sel.substringAfter("#", "1").toInt()
        val nodes = all(render())
        val matches = nodes.filter { name in it.classes }.ifEmpty { nodes.filter { it.type == name } }
        return matches.getOrNull(nth - 1) ?: throw IllegalArgumentException("no element '$sel' on " + path())
    }

    /** The screen as text, then loading, the pending modal and the toasts since the last screen. */
    fun screen(): String {
        settle()
        val out = StringBuilder()
        val top = pages.lastOrNull()
        out.append("[page] ").append(if (top == null) "(none)" else path()).append('\n')
        if (top != null && top.instance == null) {
            out.append("(not in this part: /").append(path()).append(")\n")
        }
        render().forEach { write(out, it, 0) }
        loading?.let { out.append("[loading] ").append(it).append('\n') }
        modals.firstOrNull()?.let {
            val buttons = listOfNotNull(if (it.showCancel) it.cancelText ?: "取消" else null, it.confirmText ?: "确定")
            out.append("[modal] ${it.title} | ${it.content?.replace("\n", " ")} | ${buttons.joinToString(" / ")}\n")
        }
        toasts.forEach { out.append("[toast] ").append(it).append('\n') }
        toasts.clear()
        return out.toString()
    }

    private fun write(out: StringBuilder, node: VNode, depth: Int) {
        out.append("  ".repeat(depth)).append(node.type).append(node.classes.joinToString("") { ".$it" })
        val attrs = node.attrs
        when (node.type) {
            "input" -> out.append(" [").append(attrs["placeholder"] ?: "").append("] \"").append(attrs["modelValue"] ?: attrs["value"] ?: "").append('"')
            "switch", "radio" -> out.append(if (isTrue(attrs["checked"])) " checked" else " unchecked")
            "picker-view" -> {
                val value = attrs["value"] as? List<*> ?: emptyList<Any>()
                val picked = node.elements.mapIndexed { i, column -> column.elements.getOrNull((value.getOrNull(i) as? Number)?.toInt() ?: 0)?.text }
                out.append(' ').append(picked.joinToString(" | ")).append('\n')
                return
            }
            else -> if (node.text.isNotEmpty()) out.append(' ').append(node.text.trim().replace("\n", " "))
        }
        out.append('\n')
        node.elements.forEach { write(out, it, depth + 1) }
    }
}

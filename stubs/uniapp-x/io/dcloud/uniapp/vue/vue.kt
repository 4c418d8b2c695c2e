// Stand-in for the Vue part of DCloud's uni-app x runtime (io.dcloud.uniapp.vue): refs, component
// instances and the render helpers the generated pages call. There is no reactivity tracking: the
// host stand-in renders the whole tree again whenever it shows or searches the screen.
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uts.EventLoop
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSPromise
import io.dcloud.uts.console

open class Ref<T>(open var value: T)

open class ComputedRef<T>(private val getter: () -> T) {
    val value: T
        get() = getter()
}

fun <T> ref(value: T): Ref<T> = Ref(value)

fun <T> unref(ref: Ref<T>): T = ref.value
fun <T> unref(value: T): T = value

@Suppress("UNCHECKED_CAST")
fun trySetRefValue(ref: Any?, value: Any?) {
    if (ref is Ref<*>) {
        (ref as Ref<Any?>).value = value
    }
}

open class VueComponentOptions(
    val setup: (VueComponent) -> Any?,
    val props: Map<String, Map<String, Any?>>,
    val emits: Map<String, Any?>,
    val inheritAttrs: Boolean,
    val styles: Any?
)

/** A component as the compiler registers it: its class, its options and its constructor. */
open class CreateVueComponent(
    val type: Class<*>,
    val options: () -> VueComponentOptions,
    val create: (instance: ComponentInternalInstance, renderer: String) -> VueComponent
)

open class VueComponent(val `$`: ComponentInternalInstance) {
    val `$props`: MutableMap<String, Any?> = Map()
}

open class ComponentInternalInstance(val options: VueComponentOptions) {
    var proxy: VueComponent? = null
    val renderCache: UTSArray<Any?> = UTSArray()
    var attrs: kotlin.collections.Map<String, Any?> = Map()
    var render: Function0<*>? = null
    val hooks = HashMap<String, MutableList<Function<*>>>()
    internal val children = LinkedHashMap<String, Pair<CreateVueComponent, ComponentInternalInstance>>()

    /** Calls the on<Event> listener that the parent passed, if any. */
    fun emit(event: String, vararg args: Any?) {
        callHandler(attrs["on" + event.replaceFirstChar { it.uppercase() }], *args)
    }

    fun addHook(name: String, hook: Function<*>) {
        hooks.getOrPut(name) { ArrayList() }.add(hook)
    }

    /** Calls each hook of that name with the arguments it takes; returns their results. */
    fun callHook(name: String, vararg args: Any?): List<Any?> = hooks[name].orEmpty().toList().map { callHandler(it, *args) }
}

/** Calls a handler (a function, or a list of them) with as many of args as it declares. */
@Suppress("UNCHECKED_CAST")
fun callHandler(handler: Any?, vararg args: Any?): Any? = when (handler) {
    is List<*> -> handler.map { callHandler(it, *args) }.lastOrNull()
    is Function0<*> -> handler()
    is Function1<*, *> -> (handler as (Any?) -> Any?)(args.getOrNull(0))
    else -> null
}

var instanceInSetup: ComponentInternalInstance? = null

fun getCurrentInstance(): ComponentInternalInstance? = instanceInSetup

fun onUnmounted(hook: () -> Unit) {
    instanceInSetup?.addHook("unmounted", hook)
}

fun nextTick(callback: (() -> Unit)? = null): UTSPromise<Unit> {
    return UTSPromise { resolve, _ ->
        EventLoop.post {
            callback?.invoke()
            resolve(Unit)
        }
    }
}

// ---- virtual nodes ----

object Fragment

object Comment

open class VNode(val type: Any?, val props: kotlin.collections.Map<String, Any?>?, val children: Any?) {
    var parent: VNode? = null
    var subTree: VNode? = null
    var instance: ComponentInternalInstance? = null
    var attrs: MutableMap<String, Any?> = LinkedHashMap(props.orEmpty())

    val classes: List<String>
        get() = _nC(attrs["class"]).split(" ").filter { it.isNotEmpty() }

    /** Child nodes, with components replaced by what they rendered and fragments opened. */
    val elements: List<VNode>
        get() = (children as? List<*>).orEmpty().filterIsInstance<VNode>().flatMap { it.shown() }

    /** This node as the screen shows it: components by what they rendered, fragments opened. */
    fun shown(): List<VNode> = when {
        type == Comment -> emptyList()
        instance != null -> subTree?.shown().orEmpty()
        type == Fragment -> elements
        else -> listOf(this)
    }

    /** The text that a text node holds. */
    val text: String
        get() = children as? String ?: ""
}

fun _cE(type: Any, props: kotlin.collections.Map<String, Any?>? = null, children: Any? = null, patchFlag: Number = 0, dynamicProps: UTSArray<String>? = null): VNode = VNode(type, props, children)

fun _cV(type: Any?, props: kotlin.collections.Map<String, Any?>? = null, children: Any? = null, patchFlag: Number = 0, dynamicProps: UTSArray<String>? = null): VNode = VNode(type, props, children)

fun _cC(text: String, asBlock: Boolean = false): VNode = VNode(Comment, null, text)

fun resolveComponent(name: String): Any = name

fun _nP(props: Map<String, Map<String, Any?>>): Map<String, Map<String, Any?>> = props

fun <T> _pS(style: Map<String, T>): Map<String, Map<String, T>> = Map<String, Map<String, T>>().apply { put("", style) }

fun <K, V> _nCS(styles: UTSArray<Map<K, V>>): Map<K, V> = Map<K, V>().apply { styles.toList().forEach { putAll(it) } }

// ---- mounting ----

/** Creates a component instance: constructor, declared props, then setup with it as current. */
fun createComponentInstance(component: CreateVueComponent, props: kotlin.collections.Map<String, Any?>?): ComponentInternalInstance {
    val instance = ComponentInternalInstance(component.options())
    instance.proxy = component.create(instance, "text")
    updateProps(instance, props)
    val previous = instanceInSetup
    instanceInSetup = instance
    try {
        instance.render = instance.options.setup(instance.proxy!!) as Function0<*>
    } finally {
        instanceInSetup = previous
    }
    return instance
}

private fun updateProps(instance: ComponentInternalInstance, props: kotlin.collections.Map<String, Any?>?) {
    val given = props.orEmpty()
    instance.attrs = given
    instance.options.props.forEach { (name, definition) ->
        instance.proxy!!.`$props`[name] = if (given.containsKey(name)) given[name] else {
            val default = definition["default"]
            if (default is Function0<*>) default() else default ?: if (definition["type"] == "Boolean") false else null
        }
    }
}

/** Attributes that fall through to the root element: neither declared props nor declared events. */
private fun fallThrough(instance: ComponentInternalInstance): kotlin.collections.Map<String, Any?> {
    if (!instance.options.inheritAttrs) {
        return emptyMap()
    }
    val events = instance.options.emits.keys.map { "on" + it.replaceFirstChar { c -> c.uppercase() } }
    return instance.attrs.filterKeys { it !in instance.options.props.keys && it !in events }
}

/** Renders an instance, keeping its child components' instances by position across renders. */
fun renderInstance(instance: ComponentInternalInstance, parent: VNode? = null): VNode? {
    val root = instance.render?.invoke() as VNode? ?: return null
    val seen = HashSet<String>()
    mount(instance, root, parent, "0", seen)
    instance.children.keys.filter { it !in seen }.forEach { unmountInstance(instance.children.remove(it)!!.second) }
    val element = if (root.type is String) root else return root
    fallThrough(instance).forEach { (name, value) ->
        element.attrs[name] = when {
            name == "class" -> listOf(element.attrs[name], value).joinToString(" ") { _nC(it) }.trim()
            name.startsWith("on") && element.attrs[name] != null -> listOf(element.attrs[name], value)
            else -> value
        }
    }
    return root
}

private fun mount(owner: ComponentInternalInstance, node: VNode, parent: VNode?, path: String, seen: MutableSet<String>) {
    node.parent = parent
    val component = node.type as? CreateVueComponent
    if (component != null) {
        seen.add(path)
        val kept = owner.children[path]
        val instance = if (kept != null && kept.first === component) {
            updateProps(kept.second, node.props)
            kept.second
        } else {
            kept?.let { unmountInstance(it.second) }
            createComponentInstance(component, node.props).also { owner.children[path] = component to it }
        }
        node.instance = instance
        node.subTree = renderInstance(instance, parent)
        return
    }
    val elementParent = if (node.type == Fragment) parent else node
    (node.children as? List<*>)?.forEachIndexed { i, child ->
        if (child is VNode) mount(owner, child, elementParent, "$path.$i", seen)
    }
}

fun unmountInstance(instance: ComponentInternalInstance) {
    instance.children.values.forEach { unmountInstance(it.second) }
    instance.children.clear()
    try {
        instance.callHook("unmounted")
    } catch (e: Throwable) {
        console.error("unmount failed:", e)
    }
}

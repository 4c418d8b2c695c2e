/*
 * Runs a phone-number and SMS-code login page as a uni-app Vue component whose setup function
 * holds reactive refs for the phone, the code, a countdown and an interval handle. onGetCode
 * validates the phone, starts a 60-second countdown before asking userApi for a code, and rolls
 * the countdown back to its idle value 61 when the request fails. onNext validates both fields,
 * sends a JSON-RPC-shaped login request and passes a returned uid to onLoginSuccess.
 * onLoginSuccess stores session flags and routes to the invitation-code page or the home tab. The
 * returned render function binds the inputs to the refs and turns the countdown into the get-code
 * label.
 */
package uni.UNIB929AC0

import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.removeStorageSync
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.extapi.switchTab
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.SwitchTabOptions
import io.dcloud.uniapp.runtime.UniInputEvent
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.onUnmounted
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.trySetRefValue
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uts.clearInterval
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.dec
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.setInterval
import io.dcloud.uts.setTimeout
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

/**
 * Page class whose rendering and behaviour come entirely from the companion's setup function and
 * style maps.
 */
open class GenPagesLoginCodeLoginCode : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String) : super(__ins, __renderer) {
    }
    companion object {
        /**
         * Builds the page state once per instance and returns the render function, which closes
         * over the refs and handlers defined here.
         */
        var setup = fun(__props: GenPagesLoginCodeLoginCode): Any {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesLoginCodeLoginCode
            val _cache = __ins.renderCache
            val phone = ref("")
            val verificationCode = ref("")
            // 61: no code requested yet; 0: countdown finished
            val countdown = ref<Number>(61)
            // Holds the setInterval handle, with 0 meaning no timer is running; every path that
            // clears the interval also writes 0 back so later checks stay accurate.
            val timerRef = ref<Number>(0)
            val validatePhone = fun(): Boolean {
                // Only the length is checked, so an 11-character value passes whatever its digits
                // are; the input's maxlength of 11 and number type shape what can reach here.
                if (phone.value.length != 11) {
                    showToast(ShowToastOptions(
                        title = "请输入正确的手机号",
                        icon = "none"
                    ))
                    return false
                }
                return true
            }
            val validateCode = fun(): Boolean {
                // Same length-only rule as the phone check, matched to the code input's maxlength
                // of 6.
                if (verificationCode.value.length != 6) {
                    showToast(ShowToastOptions(
                        title = "请输入正确的验证码",
                        icon = "none"
                    ))
                    return false
                }
                return true
            }
            val startCountdown = fun(): Unit {
                // Clears any earlier interval first; otherwise two timers would each decrement
                // countdown and it would drop two per second.
                if (!numberEquals(timerRef.value, 0)) {
                    clearInterval(timerRef.value)
                    timerRef.value = 0
                }
                // The label shows 60s at once; the first tick a second later makes it 59, and
                // after 60 ticks it reaches 0, where the timer stops and the label offers a
                // re-send.
                countdown.value = 60
                timerRef.value = setInterval(fun(){
                    (countdown.value--)
                    // Uses <= rather than == so the value is clamped to 0 and the interval stopped
                    // even if it ever skips past zero.
                    if (countdown.value <= 0) {
                        countdown.value = 0
                        clearInterval(timerRef.value)
                        timerRef.value = 0
                    }
                }, 1000)
            }
            val clearUserInfo = fun(){
                removeStorageSync("userInfo")
            }
            // Runs only after the login response carried a uid; is_firstly decides the route and
            // which flags are written.
            val onLoginSuccess = fun(uid:String, is_firstly:Boolean?) {
                // Drops any cached userInfo before the new uid is stored, so profile data from an
                // earlier login is not read alongside this uid.
                clearUserInfo()
                setStorageSync("uid", uid)
                console.log("登录成功，用户uid:", uid, "is_firstly:", is_firstly)
                setStorageSync("showMustReadPopup", true)
                // Only an explicit true counts as a first login; null or false both take the
                // home-tab branch. invitationCodeCompleted is stored as the strings
                // "false"/"true", unlike the boolean isFirstly, so readers must compare strings.
                if (is_firstly === true) {
                    setStorageSync("isFirstly", true)
                    setStorageSync("invitationCodeCompleted", "false")
                    navigateTo(NavigateToOptions(
                        url = "/pages/invitationCode/invitationCode"
                    ))
                }
                else {
                    setStorageSync("isFirstly", false)
                    setStorageSync("invitationCodeCompleted", "true")
                    // The switch to the home tab runs after a 100 ms timeout, not directly.
                    setTimeout(fun(){
                        switchTab(SwitchTabOptions(
                            url = "/pages/index/index"
                        ))
                    }, 100)
                }
            }
            val onGetCode = fun() {
                if (validatePhone() === false) {
                    return
                }
                // Requests are allowed only from the idle state (61) or after a finished countdown
                // (0); a tap while the label reads, say, 42s returns here.
                if (!numberEquals(countdown.value, 61) && !numberEquals(countdown.value, 0)) {
                    return
                }
                // The countdown starts before the request goes out, so repeated taps while it is
                // pending are rejected by the check above.
                startCountdown()
                val params: UTSJSONObject = _uO(
                    "phone" to phone.value,
                    "type" to 1,
                    "test_type" to "yes",
                    "context" to _uO(
                        "tz" to "Asia/Shanghai"
                    )
                )
                userApi.getCode(params).then(fun(result){
                    val resultJson = result as UTSJSONObject
                    // Only status 200 counts as sent; any other status falls to the else branch,
                    // which resets to 61 so the label reads as untouched and a new request is
                    // allowed.
                    if (numberEquals(resultJson["status"] as Number, 200)) {
                        showToast(ShowToastOptions(
                            title = "验证码发送成功",
                            icon = "success"
                        ))
                    }
                    else {
                        countdown.value = 61
                        clearInterval(timerRef.value)
                        timerRef.value = 0
                    }
                }
                ).`catch`(fun(_errorReason: Any?){
                    // A rejected request gets the same reset as a non-200 status.
                    countdown.value = 61
                    clearInterval(timerRef.value)
                    timerRef.value = 0
                }
                )
            }
            val onNext = fun() {
                if (validatePhone() === false) {
                    return
                }
                if (validateCode() === false) {
                    return
                }
                // The login body wraps the fields in a JSON-RPC 2.0 "call" envelope; device_id is
                // read from storage key "cid" at the moment of the tap.
                val params: UTSJSONObject = _uO("jsonrpc" to "2.0", "method" to "call", "params" to _uO(
                    "phone" to phone.value,
                    "code" to verificationCode.value,
                    "type" to 2,
                    "device_id" to getStorageSync("cid"),
                    "test_type" to "yes",
                    "context" to _uO(
                        "tz" to "Asia/Shanghai"
                    )
                ))
                userApi.login(params).then(fun(result){
                    val resultJson = result as UTSJSONObject
                    // A missing result object leaves r null, so uid is null and the failure toast
                    // below is shown.
                    val r = resultJson["result"] as UTSJSONObject?
                    val msg = r?.get("message")
                    val uid = r?.get("uid")
                    val is_firstly = r?.get("is_firstly") as Boolean?
                    if (uid != null) {
                        onLoginSuccess(uid as String, is_firstly)
                    }
                    else {
                        showToast(ShowToastOptions(
                            title = if (msg != null) {
                                msg as String
                            } else {
                                "登录失败，请重试"
                            },
                            icon = "none"
                        ))
                    }
                }
                )
            }
            // Stops a running countdown when the page goes away so the interval does not keep
            // writing to refs of an unmounted page.
            onUnmounted(fun(){
                if (!numberEquals(timerRef.value, 0)) {
                    clearInterval(timerRef.value)
                    timerRef.value = 0
                }
            }
            )
            // Re-run by the framework on ref changes; unref reads the current values so the inputs
            // and the get-code label stay in step with state.
            return fun(): Any? {
                return _cE("view", _uM("class" to "login-code"), _uA(
                    _cE("view", _uM("class" to "login-code-box"), _uA(
                        _cE("text", _uM("class" to "login-code-title"), "手机号"),
                        _cE("input", _uM("type" to "number", "placeholder" to "请输入手机号", "maxlength" to "11", "class" to "login-code-input", "modelValue" to unref(phone), "onInput" to fun(`$event`: UniInputEvent){
                            // Writes each keystroke back into phone, giving the input two-way
                            // binding with the ref.
                            trySetRefValue(phone, `$event`.detail.value)
                        }), null, 40, _uA(
                            "modelValue"
                        ))
                    )),
                    _cE("view", _uM("class" to "login-code-box"), _uA(
                        _cE("text", _uM("class" to "login-code-title"), "验证码"),
                        _cE("input", _uM("type" to "number", "placeholder" to "请输入验证码", "maxlength" to "6", "class" to "login-code-input", "modelValue" to unref(verificationCode), "onInput" to fun(`$event`: UniInputEvent){
                            trySetRefValue(verificationCode, `$event`.detail.value)
                        }), null, 40, _uA(
                            "modelValue"
                        )),
                        _cE("text", _uM("class" to "get-code", "onClick" to onGetCode), _tD(
                            if (numberEquals(unref(countdown), 61)) {
                                "获取验证码"
                            }
                            else if (numberEquals(unref(countdown), 0)) {
                                "重新获取验证码"
                            } else {
                                // Mid-countdown the label is the number plus "s", e.g. 45 renders
                                // as "45s".
                                unref(countdown) + "s"
                            }
                        ), 1)
                    )),
                    _cE("button", _uM("type" to "primary", "class" to "login-code-button", "onClick" to onNext), "下一步")
                ))
            }
        }
        ;
        /**
         * Component options: attributes are inherited, and there are no injections, emits, props
         * or child components.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props: Map<String, Map<String, Any?>> = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = UTSArray()
        var components: Map<String, CreateVueComponent> = _uM()
        /**
         * Normalised once on first access from styles0 and cached afterwards.
         */
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // Maps each class name to rules keyed by an ancestor selector, so for example
                // login-code-box rules apply only inside an element with class login-code.
                return _uM("login-code" to _pS(_uM("width" to "100%", "paddingTop" to "24rpx", "paddingRight" to "24rpx", "paddingBottom" to "24rpx", "paddingLeft" to "24rpx")), "login-code-box" to _uM(".login-code " to _uM("marginBottom" to "20rpx", "paddingTop" to "24rpx", "paddingRight" to 0, "paddingBottom" to "24rpx", "paddingLeft" to 0, "display" to "flex", "flexDirection" to "row", "borderBottomWidth" to 1, "borderBottomStyle" to "solid", "borderBottomColor" to "#DFDFDF")), "login-code-title" to _uM(".login-code .login-code-box " to _uM("fontSize" to "30rpx", "color" to "#999999")), "login-code-input" to _uM(".login-code .login-code-box " to _uM("flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "textAlign" to "right", "fontSize" to "30rpx", "color" to "#333333")), "get-code" to _uM(".login-code .login-code-box " to _uM("textAlign" to "center", "width" to "160rpx", "marginLeft" to "24rpx", "fontSize" to "30rpx", "color" to "#398CF9", "fontWeight" to "bold")), "login-code-button" to _uM(".login-code " to _uM("marginTop" to "131rpx", "backgroundImage" to "none", "backgroundColor" to "#398AF9", "borderTopLeftRadius" to "20rpx", "borderTopRightRadius" to "20rpx", "borderBottomRightRadius" to "20rpx", "borderBottomLeftRadius" to "20rpx", "height" to "86rpx")))
            }
    }
}

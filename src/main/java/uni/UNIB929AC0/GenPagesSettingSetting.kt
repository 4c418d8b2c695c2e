/*
 * Builds a settings page whose setup sets up reactive state and handlers and then returns a render
 * function that draws a menu card, a logout button, a deactivate-account button and an optional
 * confirmation popup. The uid ref is filled from storage on load and shown as the user ID.
 * showDialog, countdown and timerId are shared by startCountdown, onDialogAction and the popup
 * markup: opening the popup starts a seven-second countdown, and confirm only calls
 * deactivateAccount once the countdown is zero. checkUpdate sends the platform and the version
 * code to an update check and may open a download link. The styles come from a nested
 * class-to-selector map.
 */
package uni.UNIB929AC0

import android.content.Intent
import android.net.Uri
import io.dcloud.uniapp.extapi.removeStorageSync
import io.dcloud.uniapp.extapi.getStorageSync
import io.dcloud.uniapp.extapi.getSystemInfoSync
import io.dcloud.uniapp.extapi.navigateTo
import io.dcloud.uniapp.extapi.reLaunch
import io.dcloud.uniapp.extapi.showModal
import io.dcloud.uniapp.extapi.showToast
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.ReLaunchOptions
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.clearInterval
import io.dcloud.uts.dec
import io.dcloud.uts.numberEquals
import io.dcloud.uts.parseInt
import io.dcloud.uts.setInterval
import io.dcloud.uts.compareTo
import io.dcloud.uts.toString
import io.dcloud.uts._uA
import io.dcloud.uts._uM
import io.dcloud.uts._uO
import io.dcloud.uniapp.vue.getCurrentInstance
import io.dcloud.uniapp.vue.Fragment
import io.dcloud.uniapp.vue.ref
import io.dcloud.uniapp.vue.unref
import io.dcloud.uniapp.vue._cC
import io.dcloud.uniapp.vue._cE
import io.dcloud.uniapp.vue._nCS
import io.dcloud.uniapp.vue._nP
import io.dcloud.uniapp.vue._pS
import io.dcloud.uniapp.vue.shared._nC
import io.dcloud.uniapp.vue.shared._nS
import io.dcloud.uniapp.vue.shared._tD
import io.dcloud.uniapp.vue.shared.isTrue
import uts.sdk.modules.DCloudUniModal.ShowModalOptions
import uts.sdk.modules.DCloudUniModal.ShowModalSuccess
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniPrompt.ShowToastSuccess

/**
 * Page component for the settings screen; its whole behaviour lives in the companion's setup
 * function and static option fields.
 */
open class GenPagesSettingSetting : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String) : super(__ins, __renderer)
    companion object {
        // setup is run with the page instance current. It creates four refs that its closures
        // share, registers an onLoad hook and returns the render closure, which reads the refs
        // again on every render.
        @Suppress("UNCHECKED_CAST", "USELESS_CAST", "UNUSED_ANONYMOUS_PARAMETER")
        var setup: (__props: GenPagesSettingSetting) -> Any? = fun(__props): Any? {
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesSettingSetting
            val _cache = __ins.renderCache
            // Starts empty and is only set in onLoad; deactivateAccount sends it as is, so a
            // request made before load would carry the empty value.
            val uid = ref("")
            // Controls whether the render closure includes the popup branch; set true by
            // startCountdown and false by both dialog actions.
            val showDialog = ref(false)
            // Seconds left before confirm is accepted; startCountdown sets it to 7, each interval
            // tick lowers it by one, and zero means confirm is enabled.
            val countdown = ref<Number>(0)
            // Handle of the running interval, with 0 meaning none; every clearInterval call is
            // followed by a reset to 0 so later checks can tell whether a timer is live.
            val timerId = ref<Number>(0)
            // Sends the stored uid to the deactivation call and acts only on the response code;
            // the session is cleared only when the code is 200.
            val deactivateAccount = fun(){
                val params = _uO("uid" to uid.value);
                userApi.deactivateUser(params).then(fun(response){
                    // Assumes the response is a JSON object with a numeric code; any other shape
                    // fails this cast inside the callback.
                    val code = (response as UTSJSONObject).get("code") as Number;
                    // On success both stored keys are removed before the toast, so the login page
                    // opened in the toast callback finds no session left.
                    if (numberEquals(code, 200)) {
                        removeStorageSync("uid");
                        removeStorageSync("userInfo");
                        // The relaunch sits in the toast's success callback, so it runs once the
                        // toast call reports success and not right after the request.
                        showToast(ShowToastOptions(title = "注销成功", icon = "success", success = fun(res: ShowToastSuccess){
                            reLaunch(ReLaunchOptions(url = "/pages/login/login"));
                        }));
                    } else {
                        showToast(ShowToastOptions(title = "注销失败", icon = "none"));
                    }
                });
            }
            // Asks the server for a newer build and ends in one of three outcomes: a "current
            // version" toast, an "already latest" toast, or an update modal.
            val checkUpdate = fun(){
                // A missing platform value falls back to "android", so the request always carries
                // a platform.
                val platform = getSystemInfoSync().platform ?: "android"
                // Parses the app version code in base 10, with a missing value treated as "0"; for
                // example "104" becomes 104.
                val versionCode = parseInt(getSystemInfoSync().appVersionCode ?: "0", 10)
                // A version code of 0 or below means no usable build number, so no request is made
                // and only the fixed version text is shown.
                if (versionCode <= 0) {
                    showToast(ShowToastOptions(title = "当前版本 V1.0.4", icon = "none"))
                    return
                }
                // The version code is sent back as a base-10 string, so 104 is sent as "104".
                val params = _uO("platform" to platform, "version_code" to versionCode.toString(10))
                sleepApi.checkAppUpdate(params).then(fun(response){
                    val res = response as UTSJSONObject
                    // Any code other than 200 is treated like a failed check and shows the fixed
                    // version toast, not "already latest".
                    if (!numberEquals(res.get("code") as Number, 200)) {
                        showToast(ShowToastOptions(title = "当前版本 V1.0.4", icon = "none"))
                        return
                    }
                    // Uses an identity check against true, so a has_update value that is not the
                    // boolean true, such as 1 or "true", counts as no update.
                    if (res.get("has_update") !== true) {
                        showToast(ShowToastOptions(title = "当前已是最新版本", icon = "none"))
                        return
                    }
                    // Even when has_update is true, a missing data object, or an empty
                    // download_url further down, falls back to the "already latest" toast.
                    val dataValue = res.get("data")
                    if (dataValue == null) {
                        showToast(ShowToastOptions(title = "当前已是最新版本", icon = "none"))
                        return
                    }
                    val update = dataValue as UTSJSONObject
                    // Each field falls back to an empty string when absent; the casts still need
                    // present values to be strings.
                    val downloadUrl = (update.get("download_url") ?: "") as String
                    val updateLog = (update.get("update_log") ?: "") as String
                    // Only a boolean true marks a forced update; anything else, including a
                    // missing value, counts as optional.
                    val isForceUpdate = update.get("is_force_update") == true
                    val newVersion = (update.get("version") ?: "") as String
                    val fileSize = (update.get("file_size") ?: "") as String
                    // An empty URL gives nothing to open, so the modal is skipped.
                    if (downloadUrl.length <= 0) {
                        showToast(ShowToastOptions(title = "当前已是最新版本", icon = "none"))
                        return
                    }
                    // The title joins "v" and the version, which gives a bare "v" when the version
                    // is empty. The content falls back to a generic message when there is no
                    // update log, and a forced update hides the cancel button so confirm is the
                    // only button shown.
                    showModal(ShowModalOptions(title = "发现新版本 v" + newVersion, content = if (updateLog.length > 0) {
                        updateLog
                    } else {
                        "发现新版本，建议立即更新"
                    }, showCancel = !isForceUpdate, cancelText = "暂不更新", confirmText = "立即更新", success = fun(res: ShowModalSuccess){
                        if (res.confirm) {
                            // Opens the URL with an ACTION_VIEW intent from the application
                            // context; Android needs FLAG_ACTIVITY_NEW_TASK when an activity is
                            // started from a non-activity context. If the context is null nothing
                            // happens.
                            UTSAndroid.getAppContext()?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                        }
                    }));
                }).catch(fun(_error: Any?){
                    // Any rejected request gives the same fixed version toast as a non-200 code.
                    showToast(ShowToastOptions(title = "当前版本 V1.0.4", icon = "none"))
                })
            }
            // Pushes the given page path onto the navigation stack; each menu row except the
            // version and user-ID rows uses it.
            val navigate = fun(url: String){
                navigateTo(NavigateToOptions(url = url));
            }
            // Clears the same two storage keys as a successful deactivation, then relaunches to
            // login so no earlier page stays on the stack.
            val logout = fun(){
                removeStorageSync("uid");
                removeStorageSync("userInfo");
                reLaunch(ReLaunchOptions(url = "/pages/login/login"));
            }
            // Handles both popup buttons by name: "cancel" closes the popup and stops any timer,
            // and any other value is treated as confirm.
            val onDialogAction = fun(type: String){
                if (type == "cancel") {
                    showDialog.value = false
                    // Stops a countdown that is still running so no tick keeps changing countdown
                    // after the popup is gone; countdown itself keeps its value until the next
                    // startCountdown.
                    if (!numberEquals(timerId.value, 0)) {
                        clearInterval(timerId.value);
                        timerId.value = 0;
                    }
                } else {
                    // 确定按钮：需要真正注销账号
                    if (countdown.value > 0) {
                        // Confirm taps are ignored while the countdown is above zero, so
                        // deactivation needs the full seven seconds to pass.
                        return;
                    }
                    // The popup is hidden before the request goes out, so the toast that follows
                    // shows over the settings page.
                    showDialog.value = false
                    deactivateAccount();
                }
            }
            // Opens the popup and restarts the countdown every time, clearing any earlier interval
            // first so two timers never decrement the same counter.
            val startCountdown = fun(){
                // 每次都重新弹出
                showDialog.value = true
                // With 7 and one tick per 1000 ms, the counter reaches 0 on the seventh tick,
                // about seven seconds after the popup opens.
                countdown.value = 7;
                // A timer can still be running when the popup is reopened, so it is cleared here
                // before the new one starts.
                if (!numberEquals(timerId.value, 0)) {
                    clearInterval(timerId.value);
                    timerId.value = 0;
                }
                // The tick reads timerId.value when it runs, not when it is scheduled, so it
                // clears the handle that was stored just after setInterval returned.
                timerId.value = setInterval(fun(){
                    countdown.value--;
                    // Stops at zero so the counter never goes below 0; the confirm label then
                    // drops its "(n)" suffix and taps are accepted.
                    if (countdown.value <= 0) {
                        clearInterval(timerId.value);
                        timerId.value = 0;
                    }
                }, 1000);
            }
            // Reads the uid from storage each time the page loads; the ID row and the deactivation
            // request both use this value.
            onLoad(fun(options: OnLoadOptions) {
                uid.value = getStorageSync("uid") as String
            })
            // Render closure: a scrolling settings column plus, as a second child, either the
            // popup or a "v-if" placeholder, so the popup always sits in the same child position.
            return fun(): Any? {
                return _cE(Fragment, null, _uA(
                    _cE("scroll-view", _uM("class" to "setting-scroll", "scroll-y" to "true", "style" to _nS(_uM("height" to "100%"))), _uA(
                        _cE("view", _uM("class" to "setting-container"), _uA(
                            _cE("view", _uM("class" to "card card-header", "style" to _nS(_uM())), _uA(
                                _cE("view", _uM("class" to "setting-item", "onClick" to fun(){
                                        navigate("/pages/wxCode/wxCode")
                                    }), _uA(
                                    _cE("text", _uM("class" to "item-title"), "联系我们"),
                                    _cE("text", _uM("class" to "item-arrow"), ">")
                                ), 8, _uA(
                                    "onClick"
                                )),
                                _cE("view", _uM("class" to "setting-item", "onClick" to fun(){
                                        navigate("/pages/feedback/feedback")
                                    }), _uA(
                                    _cE("text", _uM("class" to "item-title"), "意见反馈"),
                                    _cE("text", _uM("class" to "item-arrow"), ">")
                                ), 8, _uA(
                                    "onClick"
                                )),
                                _cE("view", _uM("class" to "setting-item", "onClick" to fun(){
                                        navigate("/pages/agreement/agreement")
                                    }), _uA(
                                    _cE("text", _uM("class" to "item-title"), "用户协议"),
                                    _cE("text", _uM("class" to "item-arrow"), ">")
                                ), 8, _uA(
                                    "onClick"
                                )),
                                _cE("view", _uM("class" to "setting-item", "onClick" to fun(){
                                        navigate("/pages/agreement/privacy")
                                    }), _uA(
                                    _cE("text", _uM("class" to "item-title"), "隐私政策"),
                                    _cE("text", _uM("class" to "item-arrow"), ">")
                                ), 8, _uA(
                                    "onClick"
                                )),
                                _cE("view", _uM("class" to "setting-item", "onClick" to fun(){
                                        navigate("/pages/agreement/subscription")
                                    }), _uA(
                                    _cE("text", _uM("class" to "item-title"), "挑战服务条款"),
                                    _cE("text", _uM("class" to "item-arrow"), ">")
                                ), 8, _uA(
                                    "onClick"
                                )),
                                _cE("view", _uM("class" to "setting-item", "onClick" to checkUpdate), _uA(
                                    _cE("text", _uM("class" to "item-title"), "版本号"),
                                    _cE("text", _uM("class" to "item-value"), "V1.0.4"),
                                    _cE("text", _uM("class" to "item-arrow"), ">")
                                )),
                                _cE("view", _uM("class" to "setting-item"), _uA(
                                    _cE("text", _uM("class" to "item-title"), "用户ID"),
                                    _cE("text", _uM("class" to "item-value"), _tD(unref(uid)), 1)
                                ))
                            ), 4),
                            _cE("view", _uM("class" to "card btns", "onClick" to logout), _uA(
                                _cE("view", _uM("class" to "logout-btn"), _uA(
                                    _cE("text", _uM("class" to "text"), "退出登录")
                                ))
                            )),
                            _cE("view", _uM("class" to "card btns", "onClick" to startCountdown), _uA(
                                _cE("view", _uM("class" to "delete-btn"), _uA(
                                    _cE("text", _uM("class" to "text"), "注销账号")
                                ))
                            ))
                        ))
                    ), 4),
                    if (isTrue(unref(showDialog))) {
                        // Shown only while showDialog is true. The confirm label reads countdown,
                        // showing "(n)" in the grey countdown style while n > 0 and the plain
                        // label at 0.
                        _cE("view", _uM("key" to 0, "class" to "popup"), _uA(
                            _cE("view", _uM("class" to "popup-box"), _uA(
                                _cE("text", _uM("class" to "title"), "是否确认注销账号"),
                                _cE("view", _uM("class" to "content"), _uA(
                                    _cE("text", null, "1、为保障您的权益，注销前请确认所有挑战已结束，无未完成订单和未退还保证金。"),
                                    _cE("text", null, "2、账号注销设有15天冷静期，期间登录账号即可自动撤销注销申请。"),
                                    _cE("text", null, "3、账号成功注销后，您的所有个人数据将被永久删除且无法恢复，法律法规另有要求的除外。"),
                                    _cE("text", null, "4、注销后，您将无法再使用本账号登录及享受任何服务。如有疑问，请联系客服咨询。")
                                )),
                                _cE("view", _uM("class" to "btns"), _uA(
                                    _cE("view", _uM("class" to "confirm btn", "onClick" to fun(){
                                            // Confirm goes through onDialogAction, which ignores
                                            // the tap until the countdown has reached zero.
                                            onDialogAction("confirm")
                                        }), _uA(
                                        _cE("text", _uM("class" to _nC(if (numberEquals(unref(countdown), 0)) {
                                            "text"
                                        } else {
                                            "countdown-text"
                                        })), "确定注销" + _tD(if (numberEquals(unref(countdown), 0)) {
                                            ""
                                        } else {
                                            "(" + unref(countdown).toString(10) + ")"
                                        }), 3)
                                    ), 8, _uA(
                                        "onClick"
                                    )),
                                    _cE("view", _uM("class" to "cancel btn", "onClick" to fun(){
                                            // Cancel closes the popup and stops the countdown
                                            // timer.
                                            onDialogAction("cancel")
                                        }), _uA(
                                        _cE("text", _uM("class" to "text"), "取消注销")
                                    ), 8, _uA(
                                        "onClick"
                                    ))
                                ))
                            ))
                        ))
                    } else {
                        // Stands in the popup's place while the dialog is hidden.
                        _cC("v-if", true)
                    }
                ), 64)
            }
        }
        // Built once on first access from styles0 and then reused.
        val styles: Map<String, Map<String, Map<String, Any>>>by lazy { 
            _nCS(_uA(styles0))
        }
        
        // Maps each class name to a second map whose keys are the selector context: an empty key
        // styles the class on its own, and keys such as ".popup .popup-box " apply it only under
        // those ancestors. The getter builds a new map on every read.
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                // The same class can have different rules by context; for example "text" is red
                // under the logout button, dark under the delete button, and white or dark in the
                // popup's cancel or confirm buttons.
                return _uM("setting-scroll" to _pS(_uM("height" to "100%", "width" to "100%")), "setting-container" to _pS(_uM("paddingTop" to "30rpx", "backgroundImage" to "none", "backgroundColor" to "#f7f8fa", "minHeight" to "1500rpx", "paddingBottom" to "100rpx")), "btns" to _uM("" to _uM("display" to "flex", "flexDirection" to "column", "alignItems" to "center", "justifyContent" to "center"), ".popup .popup-box " to _uM("width" to "100%", "marginTop" to "46rpx", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between")), "logout-btn" to _uM(".btns " to _uM("textAlign" to "center"), "" to _uM("color" to "#F0553A", "fontSize" to "32rpx", "textAlign" to "center", "paddingTop" to "32rpx", "paddingRight" to 0, "paddingBottom" to "32rpx", "paddingLeft" to 0, "fontWeight" to "bold")), "text" to _uM(".btns .logout-btn " to _uM("color" to "#F93A3A", "fontSize" to "36rpx", "textAlign" to "center"), ".btns .delete-btn " to _uM("color" to "#333333", "fontSize" to "36rpx", "textAlign" to "center"), ".popup .popup-box .btns .cancel " to _uM("color" to "#ffffff", "fontSize" to "34rpx"), ".popup .popup-box .btns .confirm " to _uM("color" to "#333333", "fontSize" to "34rpx")), "delete-btn" to _uM(".btns " to _uM("textAlign" to "center"), "" to _uM("color" to "#222222", "fontSize" to "32rpx", "textAlign" to "center", "paddingTop" to "32rpx", "paddingRight" to 0, "paddingBottom" to "32rpx", "paddingLeft" to 0, "fontWeight" to "bold")), "card-header" to _pS(_uM("paddingTop" to "12rpx", "paddingBottom" to "100rpx")), "card" to _pS(_uM("backgroundImage" to "none", "backgroundColor" to "#ffffff", "borderTopLeftRadius" to "24rpx", "borderTopRightRadius" to "24rpx", "borderBottomRightRadius" to "24rpx", "borderBottomLeftRadius" to "24rpx", "marginTop" to 0, "marginRight" to "24rpx", "marginBottom" to "24rpx", "marginLeft" to "24rpx", "paddingTop" to 0, "paddingRight" to "24rpx", "paddingBottom" to 0, "paddingLeft" to "24rpx")), "setting-item" to _pS(_uM("display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "paddingTop" to "32rpx", "paddingRight" to "32rpx", "paddingBottom" to "32rpx", "paddingLeft" to "32rpx", "borderBottomWidth:last-child" to "medium", "borderBottomStyle:last-child" to "none", "borderBottomColor:last-child" to "#000000")), "item-title" to _pS(_uM("fontSize" to "36rpx", "color" to "#333333", "fontWeight" to "bold")), "item-arrow" to _pS(_uM("fontSize" to "36rpx", "color" to "#82828D")), "item-value" to _pS(_uM("fontSize" to "28rpx", "color" to "#bbbbbb")), "popup" to _pS(_uM("width" to "100%", "height" to "100%", "position" to "fixed", "top" to 0, "left" to 0, "backgroundImage" to "none", "backgroundColor" to "rgba(15,15,15,0.5)", "display" to "flex", "alignItems" to "center")), "popup-box" to _uM(".popup " to _uM("position" to "absolute", "top" to "40%", "transform" to "translateY(-50%)", "width" to "690rpx", "height" to "auto", "backgroundImage" to "none", "backgroundColor" to "#ffffff", "borderTopLeftRadius" to "60rpx", "borderTopRightRadius" to "60rpx", "borderBottomRightRadius" to "60rpx", "borderBottomLeftRadius" to "60rpx", "paddingTop" to "38rpx", "paddingRight" to "42rpx", "paddingBottom" to "38rpx", "paddingLeft" to "42rpx", "display" to "flex", "alignItems" to "center", "justifyContent" to "center", "marginTop" to 0, "marginRight" to "auto", "marginBottom" to 0, "marginLeft" to "auto")), "title" to _uM(".popup .popup-box " to _uM("fontSize" to "36rpx", "color" to "#333333", "fontWeight" to "bold", "lineHeight" to "50rpx")), "content" to _uM(".popup .popup-box " to _uM("marginTop" to "36rpx", "fontSize" to "30rpx", "color" to "#666666", "letterSpacing" to "2rpx", "lineHeight" to "50rpx")), "btn" to _uM(".popup .popup-box .btns " to _uM("width" to "280rpx", "height" to "90rpx", "borderTopLeftRadius" to "30rpx", "borderTopRightRadius" to "30rpx", "borderBottomRightRadius" to "30rpx", "borderBottomLeftRadius" to "30rpx", "display" to "flex", "alignItems" to "center", "justifyContent" to "center")), "cancel" to _uM(".popup .popup-box .btns " to _uM("backgroundImage" to "none", "backgroundColor" to "#1A87EE")), "confirm" to _uM(".popup .popup-box .btns " to _uM("backgroundImage" to "none", "backgroundColor" to "#F0F0F0")), "countdown-text" to _uM(".popup .popup-box .btns .confirm " to _uM("color" to "#999999")));
            }
        // Static component options: the page declares no props, emits, injections or child
        // components and keeps attribute inheritance on.
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}

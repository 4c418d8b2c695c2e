/*
 * Builds the home page of a bedtime-challenge app: a clock, a bedtime row with a switch, a month
 * calendar and four overlay popups, all driven by refs created in the setup function, which
 * returns the render function. On every show the page checks for an app update and may raise the
 * must-read popup. It then turns a paid plan left in storage into a server plan and reloads the
 * month's plans, which set the bedtime, clock hands and switch, and finally it may jump to a
 * supervision or focus page. A new challenge starts with a tap on the bedtime row: the time
 * popover feeds onTimeChange, the days popover picks 7, 14 or 28 days, and confirming opens the
 * payment page. The calendar, supervision and paid-plan paths all share the isSubmitting ref, so
 * each returns early while another holds it, and checked plus a non-default title marks a locked
 * challenge that blocks editing.
 */
package uni.UNIB929AC0

import android.content.Context
import android.content.Intent
import android.net.Uri

import io.dcloud.uniapp.extapi.*
import io.dcloud.uniapp.framework.*
import io.dcloud.uniapp.framework.extapi.NavigateToOptions
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.runtime.UniPointerEvent
import io.dcloud.uniapp.vue.*
import io.dcloud.uniapp.vue.shared.*
import io.dcloud.uts.*
import io.dcloud.uts.Map
import io.dcloud.uts.Math
import io.dcloud.uts.UTSAndroid

import uts.sdk.modules.DCloudUniModal.ShowModalOptions
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniShowLoading.ShowLoadingOptions
import uts.sdk.modules.lVibrate.lVibrate
import uts.sdk.modules.lVibrate.lVibrateOptions
import uts.sdk.modules.qdBatteryOptimize.checkBatteryOptimizeStatus

/**
 * Page subclass whose behavior lives in the companion's setup function and style tables; the
 * constructor only hands the instance and renderer to Page.
 */
open class GenPagesIndexIndex : Page {
    constructor(__ins: ComponentInternalInstance, __renderer: String?) : super(__ins, __renderer) {
    }
    /**
     * Holds the setup function, the style tables and the empty component options that the runtime
     * reads for this page.
     */
    companion object {
        /**
         * Runs once per page instance. It creates the reactive state below as local refs,
         * registers the lifecycle hooks and returns a render function that reads those refs, so
         * the view updates when they change. Every handler closes over the same refs, so the state
         * belongs to one page instance.
         */
        @Suppress("UNUSED_PARAMETER", "UNUSED_VARIABLE")
        var setup: (__props: GenPagesIndexIndex) -> Any = fun(__props): Any {
            // getCurrentInstance is non-null only while setup runs, so it is read at the very top.
            val __ins = getCurrentInstance()!!
            val _ctx = __ins.proxy as GenPagesIndexIndex
            val _cache = __ins.renderCache
            // Becomes true once a challenge exists, either from a server plan or after a paid plan
            // is created. Together with setupTimeText differing from its default text, it marks
            // the challenge as locked, which openPopover, nextStep and handlePeriodEnter test.
            val checked = ref<Boolean>(false)
            // Holds "HH:mm" at first and "HH:mm:ss" once the picker or the server sets it. String
            // comparisons against "HH:mm:ss" values keep clock order because both sides are
            // zero-padded.
            val setupTime = ref<String>("22:00")
            // Title of the bedtime row; its default text doubles as the marker for no bedtime in
            // the lock checks.
            val setupTimeText = ref<String>("设置早睡时间")
            // isSleep and isSleepTimers are passed to the clock component; isSleepTimers turns
            // true only when getSleepTime finds an upcoming plan.
            val isSleep = ref<Boolean>(true)
            val isSleepTimers = ref<Boolean>(false)
            // Visibility flags for the time popover, the days popover and the lock notice;
            // onBackPress closes them in this order.
            val showPopover = ref<Boolean>(false)
            val showDays = ref<Boolean>(false)
            val lockShow = ref<Boolean>(false)
            val showMustRead = ref<Boolean>(false)
            // Toggled by the radio in the must-read popup; it must be true before skipMustRead
            // offers to close that popup.
            val mustReadAgreed = ref<Boolean>(false)
            // Index of the chosen period button: 1 means 7 days, 2 means 14 days, and any other
            // value, including the 3 sent by the third button, falls back to periodDays.
            val selectedDays = ref<Number>(1)
            // Length used for the third period button and for any selectedDays value other than 1
            // or 2.
            val periodDays: Number = 28
            val uid = ref<String>("")
            // Shared busy flag. It is set before a navigation or a plan creation starts and
            // cleared afterwards, so repeated taps return early instead of opening a page twice.
            val isSubmitting = ref<Boolean>(false)
            // Stays true once the system reports that the app ignores battery optimization, so
            // later calls skip the check.
            val batteryChecked = ref<Boolean>(false)
            val batteryChecking = ref<Boolean>(false)
            // Re-entry guard for processPaidSleepPlanIfAny: a second call while one is in flight
            // returns early.
            val paidPlanProcessing = ref<Boolean>(false)
            // Hour and minute passed to the clock as its timers prop. getSleepTime fills it from
            // the bedtime, so "22:30:00" becomes [22, 30].
            val setupHourMinute = ref<UTSArray<Number>>(_uA(
                22,
                0
            ))
            // Subtitle of the time popover, recomputed by onTimeChange as the hours and minutes
            // left until the picked time.
            val timeRangeText = ref<String>("10小时30分钟后早睡")
            // Subtitle of the days popover, rebuilt by updatePeriodText as the first and last day
            // of the period.
            val countdownText = ref<String>("")
            // Computes the period that the current selection would cover. The period starts today,
            // or tomorrow when today's bedtime has passed, and ends at start plus days minus one,
            // so a 7-day period starting on day D ends on day D+6. It reads setupTime and
            // selectedDays and writes only countdownText.
            fun gen_updatePeriodText_fn() {
                var start = dayuts()
                val nowTime = start.format("HH:mm:ss")
                // 早睡时间已过则周期从明天开始
                if (setupTime.value <= nowTime) {
                    start = start.add(1, "day")
                }
                // Uses the same mapping as handlePeriodEnter (1 to 7, 2 to 14, else periodDays);
                // the two must stay in step so the shown period matches the one paid for.
                var days: Number = periodDays
                if (numberEquals(selectedDays.value, 1)) {
                    days = 7
                } else if (numberEquals(selectedDays.value, 2)) {
                    days = 14
                }
                // One is subtracted because the start day counts as the first day of the period.
                val end = start.add(days - 1, "day")
                countdownText.value = "早睡周期为" + start.format("M月D日") + "-" + end.format("M月D日")
            }
            val updatePeriodText = ::gen_updatePeriodText_fn
            // Opens the calendar page as a dialog page behind a masked loading indicator, which is
            // hidden on success or failure. The handler is bound to both the calendar wrapper and
            // the calendar component, and the isSubmitting check makes any call return at once
            // while a previous open is pending.
            val openCalendarAction = fun() {
                if (isSubmitting.value) {
                    return
                }
                isSubmitting.value = true
                showLoading(ShowLoadingOptions(title = "加载中", mask = true))
                openDialogPage(OpenDialogPageOptions(url = "/pages/calendar/calendar", success = fun(_) {
                    hideLoading(null)
                }
                , fail = fun(_) {
                    hideLoading(null)
                }
                , complete = fun(_) {
                    // The guard stays set for 500 ms after completion, so taps that arrive just
                    // after the dialog opens are ignored.
                    setTimeout(fun() {
                        isSubmitting.value = false
                    }
                    , 500)
                }
                ))
            }
            // Holds one entry per day of the current month, built by getSleepTime and passed to
            // the calendar component. Days without a plan carry isFocus false and status "no".
            val sleepPlanList = ref<UTSArray<UTSJSONObject>>(_uA())
            // Asks the server to update the early-bedtime status for uid, then requests this
            // month's plans, then rebuilds the calendar and the bedtime from the reply. A
            // rejection at any step lands in the final catch, which only logs, so the returned
            // promise still resolves and the callers' then blocks run.
            val getSleepTime = fun(): UTSPromise<Unit> {
                // The month query runs only after the status update resolves; if the update
                // rejects, the query is skipped and the catch runs.
                return sleepApi.updateEarlyBedtimeStatus(_uO("uid" to uid.value)).then(fun(res_updateEarlyBedtimeStatus: Any?): UTSPromise<Any?> {
                    console.log("更新早睡状态结果:", res_updateEarlyBedtimeStatus)
                    // Month bounds are sent as "YYYY-MM-DD", for example the 1st and the 30th of a
                    // 30-day month, as begin_date and finish_date.
                    var monthStart = dayuts().startOf("month").format("YYYY-MM-DD")
                    var monthEnd = dayuts().endOf("month").format("YYYY-MM-DD")
                    return sleepApi.getSleepTime(_uO("uid" to uid.value, "begin_date" to monthStart, "finish_date" to monthEnd))
                }
                ).then(fun(res_getSleepTime: Any?) {
                    // 获取月度早睡计划数据
                    val resObj = res_getSleepTime as UTSJSONObject
                    // Only code 200 changes the page; any other code leaves sleepPlanList, the
                    // bedtime and the switch as they were.
                    if (numberEquals(resObj["code"] as Number, 200)) {
                        // Missing data counts as an empty list, which yields a month of days
                        // without plans.
                        var planData: UTSArray<UTSJSONObject> = (resObj["data"] as UTSArray<UTSJSONObject>?) ?: _uA()
                        // Plans are indexed by early_date so each day of the month finds its plan
                        // directly; when two plans share a date, the later one wins.
                        var planMap = Map<String, UTSJSONObject>()
                        planData.forEach(fun(item) {
                            var itemObj = item as UTSJSONObject
                            planMap.set(itemObj["early_date"] as String, itemObj)
                        }
                        )
                        var allDays: UTSArray<UTSJSONObject> = _uA()
                        var monthStartDate = dayuts().startOf("month")
                        // The loop runs once per day of the current month, for example 31 times
                        // with day numbers 1 to 31.
                        var totalDays = dayuts().daysInMonth()
                        var nowDayuts = dayuts()
                        var todayStr = nowDayuts.format("YYYY-MM-DD")
                        var nowTimeStr = nowDayuts.format("HH:mm:ss")
                        run {
                            var i: Number = 0
                            while(i < totalDays){
                                var dateStr = monthStartDate.add(i, "day").format("YYYY-MM-DD")
                                var plan = planMap.get(dateStr)
                                if (plan != null) {
                                    // begin_time is normalized to "HH:mm:ss" so it compares
                                    // correctly with nowTimeStr as a string.
                                    var beginTime = plan["begin_time"] as String?
                                    if (beginTime != null) {
                                        beginTime = dayuts(beginTime).format("HH:mm:ss")
                                    }
                                    // early_status defaults to "no" when the server omits it,
                                    // which matches days without a plan.
                                    var planStatus = "no"
                                    if ((plan["early_status"]) != null) {
                                        planStatus = plan["early_status"] as String
                                    }
                                    // exit_count may arrive as a number, a numeric string or not
                                    // at all. Strings are parsed in base 10 and anything
                                    // unparsable becomes 0, so "3" gives 3 and "abc" gives 0.
                                    val exitCountRaw = plan["exit_count"]
                                    var exitCount: Number
                                    if (exitCountRaw == null) {
                                        exitCount = 0
                                    } else if (UTSAndroid.`typeof`(exitCountRaw) === "number") {
                                        exitCount = exitCountRaw as Number
                                    } else {
                                        exitCount = parseInt(exitCountRaw.toString(10), 10)
                                        if (isNaN(exitCount)) {
                                            exitCount = 0
                                        }
                                    }
                                    // isEarly is true for future dates, and for today only while
                                    // the plan's begin time is still ahead. Because && binds
                                    // tighter than ||, a past date is never early.
                                    allDays.push(_uO("day" to i + 1, "date" to dateStr, "early_time" to beginTime, "isFocus" to true, "isEarly" to (dateStr > todayStr || dateStr == todayStr && beginTime != null && (nowTimeStr < beginTime)), "status" to planStatus, "exit_count" to exitCount))
                                } else {
                                    // Days without a plan omit isEarly and exit_count, so readers
                                    // of sleepPlanList must treat those keys as possibly absent.
                                    allDays.push(_uO("day" to i + 1, "date" to dateStr, "early_time" to null, "isFocus" to false, "status" to "no"))
                                }
                                i++
                            }
                        }
                        sleepPlanList.value = allDays
                        var todayForCountdown = dayuts().format("YYYY-MM-DD")
                        // The first day from today onward that has a begin time becomes the page's
                        // bedtime. Because allDays is in date order, this is the nearest upcoming
                        // plan within this month.
                        var focusCountdownPlan: UTSJSONObject? = allDays.find(fun(d): Boolean {
                            var date = d["date"] as String
                            var earlyTime = d["early_time"] as String?
                            return date >= todayForCountdown && earlyTime != null
                        }
                        )
                        // When a plan is found, it sets the bedtime, its storage copy, the clock
                        // hands, the clock mode and the switch, and refreshes the period text.
                        // Without one, the title returns to its default and checked turns false,
                        // which also unlocks the popovers.
                        if (focusCountdownPlan != null) {
                            setupTime.value = focusCountdownPlan["early_time"] as String
                            setupTimeText.value = setupTime.value
                            // The stored "setupTime" is what maybeOpenSleepSupervision and onShow
                            // read once the countdown end time has passed.
                            removeStorageSync("setupTime")
                            setStorageSync("setupTime", setupTime.value)
                            // The fixed date prefix only makes the time string parseable; hour and
                            // minute are read back, so "21:45:00" gives [21, 45].
                            setupHourMinute.value = _uA(parseInt(dayuts("2025-07-19 " + setupTime.value).format("HH")), parseInt(dayuts("2025-07-19 " + setupTime.value).format("mm")))
                            isSleepTimers.value = true
                            checked.value = true
                            updatePeriodText()
                        } else {
                            setupTimeText.value = "设置早睡时间"
                            checked.value = false
                            isSleepTimers.value = false
                        }
                    }
                }
                ).`catch`(fun(err: Any?) {
                    console.log("更新早睡状态失败:", err)
                }
                )
            }
            // Takes the picker's hour and minute, builds today's date at that time and compares it
            // with now; a time already past moves to tomorrow. For example, picking 22:00 at 11:30
            // gives 630 minutes, shown as 10 hours 30 minutes. It then stores the pick in
            // setupTime as "HH:mm:00" and refreshes the period text.
            val onTimeChange = fun(e: UTSJSONObject) {
                // Hour and minute are zero-padded to two digits, so 7 and 5 become "07:05:00",
                // which dayuts can parse and later string comparisons keep in order.
                var targetStr = dayuts().format("YYYY-MM-DD") + " " + e["hour"].toString(10).padStart(2, "0") + ":" + e["minute"].toString(10).padStart(2, "0") + ":00"
                var nowStr = dayuts().format("YYYY-MM-DD HH:mm:ss")
                var targetDayuts = dayuts(targetStr)
                var nowDayuts = dayuts(nowStr)
                if (targetDayuts.isBefore(nowDayuts)) {
                    targetDayuts = targetDayuts.add(1, "day")
                }
                // The difference in seconds is floored to whole minutes, so partial minutes are
                // dropped.
                var diffMinutes = Math.floor(targetDayuts.diff(nowDayuts, "second") / 60)
                if (diffMinutes < 0) {
                    diffMinutes = 0
                }
                var diffHours = Math.floor(diffMinutes / 60)
                // For example, 630 minutes splits into 10 hours and 30 minutes.
                var diffMins = diffMinutes % 60
                timeRangeText.value = diffHours.toString(10) + "小时" + diffMins.toString(10) + "分钟后早睡"
                setupTime.value = e["hour"].toString(10).padStart(2, "0") + ":" + e["minute"].toString(10).padStart(2, "0") + ":00"
                updatePeriodText()
            }
            val onSwitchChange = fun() {}
            // Click handler of the clock. It vibrates briefly and opens the supervision page
            // without query parameters; it is guarded by isSubmitting, which is released 500 ms
            // after the navigation completes, whether it succeeded or failed.
            val goSupervision = fun() {
                if (isSubmitting.value) {
                    return
                }
                isSubmitting.value = true
                lVibrate(lVibrateOptions("medium", 100, null, null, fun(res) {
                    console.log(res)
                }
                ))
                navigateTo(NavigateToOptions(url = "/pages/supervision/supervision", complete = fun(_) {
                    setTimeout(fun() {
                        isSubmitting.value = false
                    }
                    , 500)
                }
                ))
            }
            // A tap on the dimmed overlay closes the time popover; stopPropagation keeps the tap
            // from reaching the elements beneath.
            val closePopover = fun(e: UniPointerEvent) {
                showPopover.value = false
                e.stopPropagation()
            }
            // When a challenge is locked, only the rules modal appears, showing the current
            // bedtime and no cancel button; otherwise the time popover opens.
            val openPopover = fun() {
                if (checked.value && setupTimeText.value !== "设置早睡时间") {
                    showModal(ShowModalOptions(title = "提示", content = "本早睡挑战已锁定，至结束日24:00前不可修改或取消。\n\n请在监督周期内每天" + setupTime.value + "前2小时内，点击表盘进入监督界面。\n\n未按时进入将判定当日挑战失败，保证金不予退还。\n\nAPP需全程联网，请自行设置监督开始提醒闹钟和结束提醒闹钟。", showCancel = false))
                    return
                }
                showPopover.value = true
            }
            // Moves from the time popover to the days popover and computes the period text for the
            // current selection. A locked challenge shows the rules and closes the popover
            // instead.
            val nextStep = fun() {
                if (checked.value && setupTimeText.value !== "设置早睡时间") {
                    showModal(ShowModalOptions(title = "提示", content = "本早睡挑战已锁定，至结束日24:00前不可修改或取消。\n\n请在监督周期内每天" + setupTime.value + "前2小时内，点击表盘进入监督界面。\n\n未按时进入将判定当日挑战失败，保证金不予退还。\n\nAPP需全程联网，请自行设置监督开始提醒闹钟和结束提醒闹钟。", showCancel = false))
                    showPopover.value = false
                    return
                }
                showPopover.value = false
                showDays.value = true
                updatePeriodText()
            }
            val closeDays = fun(e: UniPointerEvent) {
                showDays.value = false
                e.stopPropagation()
            }
            // Bound to each inner box so that taps inside a popup do not reach the overlay's close
            // handler.
            val stopBubble = fun(e: UniPointerEvent) {
                e.stopPropagation()
            }
            // closeLock and confirmLock both just hide the lock notice, so the overlay and its
            // button behave the same.
            val closeLock = fun(_: UniPointerEvent) {
                lockShow.value = false
            }
            val confirmLock = fun() {
                lockShow.value = false
            }
            // Stores the button index and refreshes the period text, so countdownText matches the
            // highlighted button.
            val selectDays = fun(index: Number) {
                selectedDays.value = index
                updatePeriodText()
            }
            // Sends the platform and the installed version code to the server and shows a modal
            // when an update with a download link is reported. Confirming opens the link through
            // an ACTION_VIEW intent, and cancelling a non-forced update stores its version code so
            // that version is not offered again. Request failures are swallowed by the empty
            // catch.
            val checkAppUpdate = fun() {
                // The platform defaults to "android" when the system info leaves it null.
                val platform = getSystemInfoSync().platform ?: "android"
                val appVersionCode = getSystemInfoSync().appVersionCode
                val versionCode = parseInt(appVersionCode ?: "0", 10)
                // A missing version code parses from "0" and stops here, so no request is sent.
                if (versionCode <= 0) {
                    return
                }
                sleepApi.checkAppUpdate(_uO("platform" to platform, "version_code" to versionCode.toString(10))).then(fun(res: Any?) {
                    val resObj = res as UTSJSONObject
                    if (!numberEquals(resObj["code"] as Number, 200)) {
                        return
                    }
                    // Only an explicit true for has_update goes on; a missing flag or any other
                    // value ends the check.
                    if (resObj["has_update"] != true) {
                        return
                    }
                    val data = resObj["data"]
                    if (data == null) {
                        return
                    }
                    val dataObj = data as UTSJSONObject
                    val downloadUrl = (dataObj["download_url"] ?: "") as String
                    val updateLog = (dataObj["update_log"] ?: "") as String
                    val isForceUpdate = dataObj["is_force_update"] == true
                    val version = (dataObj["version"] ?: "") as String
                    val newVersionCode = dataObj["version_code"] as Number
                    val fileSize = (dataObj["file_size"] ?: "") as String
                    // An update without a download URL is not shown, since confirming it would
                    // have nothing to open.
                    if (downloadUrl.length <= 0) {
                        return
                    }
                    // 非强制更新时，跳过用户已忽略的版本
                    if (!isForceUpdate) {
                        val skippedVersionCode = getStorageSync("skippedUpdateVersionCode")
                        // Comparing the string forms makes a stored number and a numeric value
                        // match, so a stored 105 and a server 105 both become "105".
                        if (skippedVersionCode != null && skippedVersionCode.toString(10) == newVersionCode.toString(10)) {
                            return
                        }
                    }
                    // For forced updates the cancel button is hidden and no skipped version is
                    // stored; the title carries the version name.
                    showModal(ShowModalOptions(title = "发现新版本 v" + version, content = if (updateLog.length <= 0) "发现新版本，建议立即更新" else updateLog, showCancel = !isForceUpdate, cancelText = "暂不更新", confirmText = "立即更新", success = fun(modalRes) {
                        if (modalRes.confirm) {
                            val appContext = UTSAndroid.getAppContext()
                            if (appContext != null) {
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))
                                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                                // from the application context rather than from an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                appContext.startActivity(intent)
                            }
                        } else if (modalRes.cancel && !isForceUpdate) {
                            setStorageSync("skippedUpdateVersionCode", newVersionCode)
                        }
                    }
                    ))
                }
                ).`catch`(fun(_: Any?) {}
                )
            }
            // 处理支付后待创建的早睡计划
            val processPaidSleepPlanIfAny = fun(): UTSPromise<Unit> {
                // Reads a pending paid plan under "sleepPaidPlanToCreate", validates it and posts
                // it to addSleepPlan. On success it removes the key, puts the page into the locked
                // state, reloads the month plans and shows the lock notice. A 400 reply also
                // removes the key, while other failures and exceptions keep it, so the next onShow
                // tries again.
                return wrapUTSPromise(suspend w@{
                    if (paidPlanProcessing.value) {
                        return@w
                    }
                    // Storage may hold the plan as a UTSJSONObject or as JSON text. Text that
                    // fails to parse, an empty string or any other type yields null, which ends
                    // the call without touching storage.
                    val stored = getStorageSync("sleepPaidPlanToCreate")
                    if (stored == null) {
                        return@w
                    }
                    var plan: UTSJSONObject?
                    if (stored is UTSJSONObject) {
                        plan = stored
                    } else if (UTSAndroid.`typeof`(stored) === "string" && (stored as String).length > 0) {
                        try {
                            plan = JSON.parse(stored as String) as UTSJSONObject
                        }
                         catch (e: Throwable) {
                            plan = null
                        }
                    } else if (UTSAndroid.`typeof`(stored) === "object") {
                        plan = stored as UTSJSONObject
                    } else {
                        plan = null
                    }
                    if (plan == null) {
                        return@w
                    }
                    val daysRaw = plan["days"]
                    val earlyTimeRaw = plan["early_time"]
                    val planTypeRaw = plan["plan_type"]
                    val refundAmountRaw = plan["refund_amount"]
                    // days and refund_amount may be numbers or strings; strings are parsed, so "7"
                    // gives 7 and "9.9" gives 9.9. Unparsable values become NaN and are rejected
                    // below.
                    val days: Number = if (UTSAndroid.`typeof`(daysRaw) === "number") daysRaw as Number else parseInt("" + daysRaw.toString(10), 10)
                    val earlyTime = if (earlyTimeRaw != null) earlyTimeRaw.toString(10) else ""
                    val planType = if (planTypeRaw != null) planTypeRaw.toString(10) else ""
                    val refundAmount: Number = if (UTSAndroid.`typeof`(refundAmountRaw) === "number") refundAmountRaw as Number else parseFloat("" + refundAmountRaw.toString(10))
                    // Every required field is checked before any flag is set, so an incomplete
                    // plan returns without touching isSubmitting, showing loading or removing the
                    // stored plan.
                    if (uid.value.length <= 0) {
                        return@w
                    }
                    if (isNaN(days) || days <= 0) {
                        return@w
                    }
                    if (earlyTime.length <= 0) {
                        return@w
                    }
                    if (planType.length <= 0) {
                        return@w
                    }
                    if (isNaN(refundAmount) || refundAmount <= 0) {
                        return@w
                    }
                    // The processing flag is raised before the busy check. If another action holds
                    // isSubmitting, the flag is lowered again and the plan waits for a later
                    // onShow.
                    paidPlanProcessing.value = true
                    if (isSubmitting.value) {
                        paidPlanProcessing.value = false
                        return@w
                    }
                    isSubmitting.value = true
                    showLoading(ShowLoadingOptions(title = "创建计划中", mask = true))
                    try {
                        // out_trade_no is added only when present and non-empty, so a plan without
                        // it is posted without that key.
                        val payload = _uO("uid" to uid.value, "early_time" to earlyTime, "days" to days, "plan_type" to planType, "refund_amount" to refundAmount)
                        val outTradeNoRaw = plan["out_trade_no"]
                        val outTradeNo = if (outTradeNoRaw != null) outTradeNoRaw.toString(10) else ""
                        if (outTradeNo.length > 0) {
                            payload.set("out_trade_no", outTradeNo)
                        }
                        val res = await(sleepApi.addSleepPlan(payload)) as UTSJSONObject
                        // A reply without a code counts as 0, which takes the failure path and
                        // keeps the stored plan.
                        val code = (res["code"] ?: 0) as Number
                        if (!numberEquals(code, 200)) {
                            val message = (res["message"] as String?) ?: "创建失败"
                            // Code 400 drops the stored plan so it is not retried; any other
                            // non-200 code keeps it.
                            if (numberEquals(code, 400)) {
                                removeStorageSync("sleepPaidPlanToCreate")
                            }
                            hideLoading(null)
                            showToast(ShowToastOptions(title = message, icon = "none"))
                            isSubmitting.value = false
                            paidPlanProcessing.value = false
                            return@w
                        }
                        // checked and the title are set at once, so the page is locked before
                        // getSleepTime, which is not awaited, replaces them with server data.
                        removeStorageSync("sleepPaidPlanToCreate")
                        checked.value = true
                        setupTime.value = earlyTime
                        setupTimeText.value = setupTime.value
                        getSleepTime()
                        // Opens the success notice, which repeats the daily rule with the new
                        // bedtime.
                        lockShow.value = true
                        hideLoading(null)
                        isSubmitting.value = false
                        paidPlanProcessing.value = false
                    }
                     catch (e: Throwable) {
                        hideLoading(null)
                        showToast(ShowToastOptions(title = "创建失败，将在下次打开时重试", icon = "none"))
                        isSubmitting.value = false
                        paidPlanProcessing.value = false
                    }
                })
            }
            // 确认周期后带上早睡时间和天数进入支付
            val handlePeriodEnter = fun(): UTSPromise<Unit> {
                // When a challenge is already locked, it only closes the days popover. Otherwise
                // it maps the selection to 7, 14 or periodDays days and opens the payment page
                // with early_time and days as query parameters, for example
                // "early_time=22:00:00&days=14". No plan is created here;
                // processPaidSleepPlanIfAny creates one only from what is stored under
                // sleepPaidPlanToCreate.
                return wrapUTSPromise(suspend w@{
                    if (checked.value && setupTimeText.value !== "设置早睡时间") {
                        showDays.value = false
                        return@w
                    }
                    var days: Number = periodDays
                    if (numberEquals(selectedDays.value, 1)) {
                        days = 7
                    } else if (numberEquals(selectedDays.value, 2)) {
                        days = 14
                    }
                    showDays.value = false
                    navigateTo(NavigateToOptions(url = "/pages/payment/payment?early_time=" + setupTime.value + "&days=" + days.toString(10)))
                })
            }
            // Asks the native module whether the app is exempt from battery optimization. Only a
            // true answer sets batteryChecked, so a false answer leaves the check to run again on
            // the next onLoad; the result only affects logging and that flag.
            val checkBatteryOptimize = fun() {
                if (batteryChecked.value) {
                    return
                }
                if (batteryChecking.value) {
                    return
                }
                checkBatteryOptimizeStatus().then(fun(ignored: Boolean) {
                    if (ignored) {
                        console.log("应用当前忽略电池优化")
                        batteryChecked.value = true
                    } else {
                        console.log("电池优化检测跳过，已通过前台服务保活")
                    }
                }
                )
            }
            // 倒计时已结束或临近早睡时间时进入监督页
            fun gen_maybeOpenSleepSupervision_fn() {
                // Has two triggers. If a stored countdown end timestamp in milliseconds is at or
                // before Date.now, it opens supervision with the stored bedtime's hour and minute,
                // and it returns even when that bedtime is unusable. Otherwise, while checked is
                // true, it opens supervision when the bedtime is at most 10 minutes ahead.
                val endTsRaw = getStorageSync("sleepCountdownEndTs")
                if (endTsRaw != null) {
                    val endTs = parseInt("" + endTsRaw.toString(10), 10)
                    if (!isNaN(endTs) && endTs <= Date.now()) {
                        val storedTime = getStorageSync("setupTime")
                        if (storedTime != null && storedTime.toString(10).length > 0) {
                            // Only the "HH:mm" part is kept, so "22:30:00" yields hour "22" and
                            // minute "30" in the URL.
                            val parts = storedTime.toString(10).slice(0, 5).split(":")
                            if (parts.length >= 2) {
                                val url = "/pages/supervision/supervision?hour=" + parts[0].padStart(2, "0") + "&minute=" + parts[1].padStart(2, "0")
                                // animationType none with zero duration makes the jump appear
                                // immediate.
                                navigateTo(NavigateToOptions(url = url, animationType = "none", animationDuration = 0))
                                return
                            }
                        }
                        return
                    }
                }
                val time = setupTime.value
                if (time.length > 0) {
                    val parts = time.slice(0, 5).split(":")
                    if (parts.length >= 2) {
                        val hour = parseInt(parts[0], 10)
                        val minute = parseInt(parts[1], 10)
                        if (!isNaN(hour) && !isNaN(minute)) {
                            // Counts the minutes until bedtime modulo one day. For 22:00 checked
                            // at 21:55, 1320 − 1315 + 1440 = 1445, and 1445 % 1440 = 5, which is
                            // inside the window; at 22:05 the result is 1435, so there is no jump.
                            // Adding 1440 keeps the value non-negative before the modulo, so
                            // bedtimes after midnight work the same way.
                            val withinWindow = (hour * 60 + minute - (dayuts().hour() * 60 + dayuts().minute()) + 1440) % 1440 <= 10
                            if (checked.value && withinWindow) {
                                val url = "/pages/supervision/supervision?hour=" + parts[0].padStart(2, "0") + "&minute=" + parts[1].padStart(2, "0")
                                navigateTo(NavigateToOptions(url = url, animationType = "none", animationDuration = 0))
                            }
                        }
                    }
                }
            }
            val maybeOpenSleepSupervision = ::gen_maybeOpenSleepSupervision_fn
            fun gen_maybeOpenFocusSupervision_fn() {
                // Asks the focus service for the plan designated for this moment and looks only at
                // the first entry. When that plan's begin time is 0 to 10 minutes away, it saves a
                // one-item todayPlanData list in state not_start and opens the focus detail page
                // with the start time, type, duration and minutes left. Without a uid no request
                // is made.
                val userId = uid.value
                if (userId.length <= 0) {
                    return
                }
                useFocus().getDesignatedPlan(_uO("uid" to userId, "CurrentDay" to dayuts().format("YYYY-MM-DD HH:mm:ss"))).then(fun(res: Any?) {
                    val resObj = res as UTSJSONObject
                    if (!numberEquals(resObj["code"] as Number, 200)) {
                        return
                    }
                    val planList = resObj["data"] as UTSArray<Any>
                    // An empty plan list ends the check without any navigation.
                    if (numberEquals(planList.length, 0)) {
                        return
                    }
                    val plan = planList[0] as UTSJSONObject
                    val focusType = plan["type"] as String
                    val beginTime = plan["begin_time"] as String?
                    val duration = plan["duration"] as Number
                    if (beginTime != null && beginTime != "") {
                        var start = dayuts(beginTime)
                        val now = dayuts()
                        var diffMinutes = start.diff(now, "minute")
                        // 开始时间约为昨天时，改用今天的同一时间
                        if (diffMinutes < -1400) {
                            val nextStart = start.add(1, "day")
                            val nextDiff = nextStart.diff(now, "minute")
                            if (nextDiff >= 0 && nextDiff <= 10) {
                                diffMinutes = nextDiff
                                start = nextStart
                            }
                        }
                        // A plan that starts more than 10 minutes away, or has already started,
                        // produces no jump.
                        if (diffMinutes >= 0 && diffMinutes <= 10) {
                            val url = "/pages/focusDetail/focusDetail?hour=" + start.format("HH") + "&minute=" + start.format("mm") + "&focusType=" + focusType + "&duration=" + duration.toString(10) + "&diffMinutes=" + diffMinutes.toString(10)
                            // finish_time is the start plus duration in minutes, written as
                            // "HH:mm", so 21:00 with 90 gives "22:30".
                            val finishTime = start.add(duration, "minute").format("HH:mm")
                            val beginStr = start.format("YYYY-MM-DD HH:mm:ss")
                            val todayPlan = _uA(_uO("type" to focusType, "state" to "not_start", "date" to start.format("YYYY-MM-DD"), "begin_time" to beginStr, "finish_time" to finishTime))
                            // Stored before navigating, replacing any earlier todayPlanData value.
                            setStorageSync("todayPlanData", todayPlan)
                            navigateTo(NavigateToOptions(url = url, animationType = "none", animationDuration = 0))
                            return
                        }
                        return
                    }
                }
                )
            }
            val maybeOpenFocusSupervision = ::gen_maybeOpenFocusSupervision_fn
            val openUrl = fun(url: String?) {
                val rawUrl = if (url != null) url.toString() else ""
                val finalUrl = if (numberEquals(rawUrl.indexOf("http://"), 0)) "https://" + rawUrl.substring(7) else rawUrl
                try {
                    val appContext = UTSAndroid.getAppContext() as Context
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(finalUrl))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    appContext.startActivity(intent)
                }
                 catch (e: Throwable) {
                    showToast(ShowToastOptions(title = "请先安装浏览器", icon = "none"))
                }
            }
            // Closes the popup and opens the guide page in the browser; the agreement radio is not
            // required on this path.
            val goMustRead = fun() {
                showMustRead.value = false
                openUrl("https://demoapp.example/page1.html")
            }
            // Requires the agreement radio to be on, then asks for confirmation, and only the
            // confirm button closes the popup. The one-shot flag was already cleared in onShow.
            val skipMustRead = fun() {
                if (!mustReadAgreed.value) {
                    showToast(ShowToastOptions(title = "请选择我已阅读并同意所有设置要求和风险提示", icon = "none"))
                    return
                }
                showModal(ShowModalOptions(title = "提示", content = "您确认稍后查看吗？未完成设置导致的挑战失败将由您自行承担责任", cancelText = "取消", confirmText = "确定", success = fun(res) {
                    if (res.confirm) {
                        showMustRead.value = false
                    }
                }
                ))
            }
            // Runs once per page instance: it restores uid from storage, so every uid-based
            // request later depends on a uid saved there, and it starts the battery check.
            onLoad(fun(_options: OnLoadOptions) {
                val storedUid = getStorageSync("uid")
                isSleep.value = true
                if (storedUid != null) {
                    uid.value = storedUid.toString(10)
                }
                checkBatteryOptimize()
            }
            )
            // Runs each time the page is shown. The countdown test runs before the paid plan is
            // processed. Afterwards the page either jumps straight to supervision, or reloads the
            // plans and then runs the period text and both auto-jump checks in that order, so
            // those checks see the bedtime and checked value that getSleepTime just set.
            onShow(fun() {
                checkAppUpdate()
                val showPopupFlag = getStorageSync("showMustReadPopup")
                // The flag may be stored as a boolean or as the string "true"; it is removed at
                // once, so the popup appears a single time per flag.
                if (showPopupFlag == true || showPopupFlag == "true") {
                    removeStorageSync("showMustReadPopup")
                    showMustRead.value = true
                }
                var shouldEnterSleep = false
                val endTsRaw = getStorageSync("sleepCountdownEndTs")
                if (endTsRaw != null) {
                    val endTs = parseInt("" + endTsRaw.toString(10), 10)
                    if (!isNaN(endTs) && endTs <= Date.now()) {
                        val storedTime = getStorageSync("setupTime")
                        if (storedTime != null && storedTime.toString(10).length > 0 && storedTime.toString(10).slice(0, 5).split(":").length >= 2) {
                            shouldEnterSleep = true
                        }
                    }
                }
                // If processing rejects, the catch below still performs the pending supervision
                // jump but skips the plan reload.
                processPaidSleepPlanIfAny().then(fun() {
                    if (shouldEnterSleep) {
                        val storedTime = getStorageSync("setupTime")
                        if (storedTime != null && storedTime.toString(10).length > 0) {
                            val parts = storedTime.toString(10).slice(0, 5).split(":")
                            if (parts.length >= 2) {
                                val url = "/pages/supervision/supervision?hour=" + parts[0].padStart(2, "0") + "&minute=" + parts[1].padStart(2, "0")
                                navigateTo(NavigateToOptions(url = url, animationType = "none", animationDuration = 0))
                                return
                            }
                        }
                    }
                    // getSleepTime catches its own errors and resolves, so these follow-ups run
                    // even when its requests fail.
                    getSleepTime().then(fun() {
                        updatePeriodText()
                        maybeOpenSleepSupervision()
                        maybeOpenFocusSupervision()
                    }
                    )
                }
                ).`catch`(fun() {
                    if (shouldEnterSleep) {
                        val storedTime = getStorageSync("setupTime")
                        if (storedTime != null && storedTime.toString(10).length > 0) {
                            val parts = storedTime.toString(10).slice(0, 5).split(":")
                            if (parts.length >= 2) {
                                val url = "/pages/supervision/supervision?hour=" + parts[0].padStart(2, "0") + "&minute=" + parts[1].padStart(2, "0")
                                navigateTo(NavigateToOptions(url = url, animationType = "none", animationDuration = 0))
                            }
                        }
                    }
                }
                )
            }
            )
            // Returning true consumes the back press, and each press closes at most one overlay,
            // in the order time popover, days popover, lock notice. The must-read popup is not
            // closed here, so with only that open the method returns false and the page goes back.
            onBackPress(fun(_options: OnBackPressOptions): Boolean? {
                if (showPopover.value) {
                    showPopover.value = false
                    return true
                }
                if (showDays.value) {
                    showDays.value = false
                    return true
                }
                if (lockShow.value) {
                    lockShow.value = false
                    return true
                }
                return false
            }
            )
            // Builds a scroll view with the clock, the bedtime row and the calendar, followed by
            // up to four overlays. Each overlay is either its own element tree with a distinct key
            // or a v-if comment node, so the child list keeps the same length.
            return fun(): Any {
                val _component_switch = resolveComponent("switch")
                val _component_radio = resolveComponent("radio")
                return _cE("view", _uM("class" to "home"), _uA(
                    _cE("scroll-view", _uM("class" to "home-scroll"), _uA(
                        _cE("view", _uM("class" to "header"), _uA(
                            _cE("view", _uM("class" to "clock-scale"), _uA(
                                _cV(unref(GenComponentClockClockNewClass), _uM("onClick" to goSupervision, "timers" to unref(setupHourMinute), "isSleepTimers" to unref(isSleepTimers), "isSleep" to unref(isSleep)), null, 8, _uA(
                                    "timers",
                                    "isSleepTimers",
                                    "isSleep"
                                ))
                            ))
                        )),
                        _cE("view", _uM("class" to "sleep", "onClick" to openPopover), _uA(
                            _cE("text", _uM("class" to _nC(_uA(
                                "sleep-title",
                                _uM("sleep-title-active" to !unref(checked))
                            ))), _tD(unref(setupTimeText)), 3),
                            _cV(_component_switch, _uM("class" to "sleep-switch", "checked" to unref(checked), "disabled" to "", "onChange" to onSwitchChange, "color" to "#1A87EE"), null, 8, _uA(
                                "checked"
                            ))
                        )),
                        _cE("view", _uM("class" to "calendar", "onClick" to openCalendarAction), _uA(
                            _cV(unref(GenComponentCalendarCalendarClass), _uM("sleepPlanList" to unref(sleepPlanList), "onClick" to openCalendarAction), null, 8, _uA(
                                "sleepPlanList"
                            ))
                        )),
                        if (isTrue(unref(showPopover))) {
                            // In the time popover, a tap on the outer overlay closes it, the inner
                            // box stops the tap, and the picker reports changes to onTimeChange;
                            // the next button calls nextStep.
                            _cE("view", _uM("key" to 0, "class" to "popover", "onClick" to closePopover), _uA(
                                _cE("view", _uM("class" to "popover-box box", "onClick" to stopBubble), _uA(
                                    _cE("view", _uM("class" to "title"), _uA(
                                        _cE("text", _uM("class" to "main"), "选择早睡时间"),
                                        _cE("text", _uM("class" to "sub"), _tD(unref(timeRangeText)), 1)
                                    )),
                                    _cE("view", null, _uA(
                                        _cV(unref(GenComponentTimerPickerTimerPickerClass), _uM("onChange" to onTimeChange))
                                    )),
                                    _cE("view", _uM("class" to "btn", "onClick" to nextStep), _uA(
                                        _cE("text", _uM("class" to "text"), "下一步")
                                    ))
                                ))
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(unref(showDays))) {
                            // In the days popover, three buttons call selectDays with 1, 2 and 3.
                            // The selected button gets the "no-text" class, which styles it larger
                            // and darker, and the confirm button calls handlePeriodEnter.
                            _cE("view", _uM("key" to 1, "class" to "popover", "onClick" to closeDays), _uA(
                                _cE("view", _uM("class" to "box days-box", "onClick" to stopBubble), _uA(
                                    _cE("view", _uM("class" to "title"), _uA(
                                        _cE("text", _uM("class" to "main"), "选择监测周期"),
                                        _cE("text", _uM("class" to "sub"), _tD(unref(countdownText)), 1)
                                    )),
                                    _cE("view", _uM("class" to "day-list"), _uA(
                                        _cE("view", _uM("class" to "days", "onClick" to fun() {
                                            selectDays(1)
                                        }
                                        ), _uA(
                                            _cE("text", _uM("class" to _nC(_uA(
                                                if (numberEquals(unref(selectedDays), 1)) "no-text" else "text"
                                            ))), "7天", 2)
                                        ), 8, _uA(
                                            "onClick"
                                        )),
                                        _cE("view", _uM("class" to "days", "onClick" to fun() {
                                            selectDays(2)
                                        }
                                        ), _uA(
                                            _cE("text", _uM("class" to _nC(_uA(
                                                if (numberEquals(unref(selectedDays), 2)) "no-text" else "text"
                                            ))), "14天", 2)
                                        ), 8, _uA(
                                            "onClick"
                                        )),
                                        _cE("view", _uM("class" to "days", "onClick" to fun() {
                                            // Index 3 has no explicit case, so updatePeriodText
                                            // and handlePeriodEnter both fall back to periodDays
                                            // for it.
                                            selectDays(3)
                                        }
                                        ), _uA(
                                            _cE("text", _uM("class" to _nC(_uA(
                                                if (numberEquals(unref(selectedDays), 3)) "no-text" else "text"
                                            ))), "28天", 2)
                                        ), 8, _uA(
                                            "onClick"
                                        ))
                                    )),
                                    _cE("view", _uM("class" to "btn", "onClick" to handlePeriodEnter), _uA(
                                        _cE("text", _uM("class" to "text"), "确认")
                                    ))
                                ))
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(unref(lockShow))) {
                            // The lock notice appears after a paid plan is created. A tap on the
                            // overlay or on the button closes it, and its text embeds the current
                            // setupTime.
                            _cE("view", _uM("key" to 2, "class" to "popover", "onClick" to closeLock), _uA(
                                _cE("view", _uM("class" to "lock-box", "onClick" to stopBubble), _uA(
                                    _cE("text", _uM("class" to "text"), " 早睡挑战创建成功，请在监督周期内每天" + _tD(unref(setupTime)) + "前2小时内，点击上方表盘进入监督界面。未按时进入将判定当日挑战失败，保证金不予退还。APP需全程联网，请自行设置监督开始提醒闹钟和结束提醒闹钟。 ", 1),
                                    _cE("view", _uM("class" to "btn", "onClick" to confirmLock), _uA(
                                        _cE("text", _uM("class" to "text"), "确认")
                                    ))
                                ))
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                        ,
                        if (isTrue(unref(showMustRead))) {
                            // Unlike the other popups, this overlay has no click handler, so
                            // tapping outside does nothing. It closes only through skipMustRead,
                            // after agreement and confirmation, or through goMustRead.
                            _cE("view", _uM("key" to 3, "class" to "popover"), _uA(
                                _cE("view", _uM("class" to "must-read-box", "onClick" to stopBubble), _uA(
                                    _cE("text", _uM("class" to "must-read-title"), "《DemoApp监督功能正常运行设置指南》"),
                                    _cE("text", _uM("class" to "must-read-content"), "为避免您因功能失效导致挑战失败、保证金损失，请务必逐字详细查看或观看视频引导，并100%完成以下所有设置项。"),
                                    _cE("text", _uM("class" to "must-read-content"), "未完整配置会导致APP被安卓系统强制查杀关闭、亮屏监督功能完全失效，无法实现早睡/专注监督的核心功能！"),
                                    _cE("text", _uM("class" to "must-read-content"), "本指南可在\"我的\"-\"使用必看\"中随时查看。"),
                                    _cE("view", _uM("class" to "must-read-agree", "onClick" to stopBubble), _uA(
                                        _cV(_component_radio, _uM("checked" to unref(mustReadAgreed), "style" to _nS(_uM("transform" to "scale(0.8)")), "onClick" to fun() {
                                            // The radio's click flips mustReadAgreed, and its
                                            // checked attribute is bound to that ref, so the radio
                                            // mirrors it.
                                            mustReadAgreed.value = !unref(mustReadAgreed)
                                        }
                                        ), null, 8, _uA(
                                            "checked",
                                            "style",
                                            "onClick"
                                        )),
                                        _cE("text", _uM("class" to "must-read-agree-text"), "我已阅读并同意所有设置要求和风险提示")
                                    )),
                                    _cE("view", _uM("class" to "must-read-btns"), _uA(
                                        _cE("view", _uM("class" to "must-read-btn must-read-btn-skip", "onClick" to skipMustRead), _uA(
                                            _cE("text", _uM("class" to "must-read-btn-text must-read-btn-text-skip"), "稍后查看")
                                        )),
                                        _cE("view", _uM("class" to "must-read-btn must-read-btn-go", "onClick" to goMustRead), _uA(
                                            _cE("text", _uM("class" to "must-read-btn-text must-read-btn-text-go"), "跳转查看")
                                        ))
                                    ))
                                ))
                            ))
                        } else {
                            _cC("v-if", true)
                        }
                    ))
                ))
            }
        }
        /**
         * Styles are normalized once, on first access, from styles0, which is a getter that builds
         * a fresh map on each call.
         */
        val styles: Map<String, Map<String, Map<String, Any?>>> by lazy {
            _nCS(_uA(
                styles0
            ))
        }
        val styles0: Map<String, Map<String, Map<String, Any?>>>
            get() {
                // Rules are keyed by class name. A nested key such as ".popover .box " scopes a
                // rule to that ancestor chain, entries wrapped in _pS carry no ancestor selector,
                // and "@TRANSITION" declares the transition used by clock-scale.
                return _uM("home" to _pS(_uM("width" to "100%", "height" to "100%", "backgroundImage" to "linear-gradient(to bottom, #FFFFFF, #F3F3F3)", "paddingTop" to "50rpx", "paddingLeft" to "30rpx", "paddingRight" to "30rpx", "paddingBottom" to "env(safe-area-inset-bottom)", "boxSizing" to "border-box")), "home-scroll" to _pS(_uM("width" to "100%", "height" to "100%")), "header" to _pS(_uM("width" to "100%", "height" to "auto", "minHeight" to "550rpx", "display" to "flex", "flexDirection" to "row", "justifyContent" to "center", "alignItems" to "center", "overflow" to "visible")), "payment-btn" to _pS(_uM("width" to "686rpx", "height" to "100rpx", "backgroundColor" to "#1A87EE", "borderTopLeftRadius" to "50rpx", "borderTopRightRadius" to "50rpx", "borderBottomRightRadius" to "50rpx", "borderBottomLeftRadius" to "50rpx", "marginTop" to "30rpx", "marginRight" to "auto", "marginBottom" to "30rpx", "marginLeft" to "auto", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "center", "opacity:active" to 0.9)), "text" to _uM(".payment-btn " to _uM("color" to "#FFFFFF", "fontSize" to "36rpx", "fontWeight" to "bold"), ".popover .days-box .day-list .days " to _uM("fontWeight" to "bold", "fontSize" to "54rpx", "color" to "#BEBEBE"), ".popover .box .btn " to _uM("color" to "#ffffff", "fontSize" to "36rpx", "fontWeight" to 700), ".lock-box " to _uM("fontSize" to "32rpx", "color" to "#333333", "lineHeight" to 1.6, "letterSpacing" to "1rpx", "paddingTop" to "20rpx", "paddingRight" to 0, "paddingBottom" to "40rpx", "paddingLeft" to 0, "textAlign" to "center"), ".lock-box .btn " to _uM("color" to "#ffffff", "fontSize" to "34rpx")), "clock-scale" to _pS(_uM("transform" to "scale(1.15)", "transformOrigin" to "center", "transitionProperty" to "transform", "transitionDuration" to "220ms", "transitionTimingFunction" to "ease-out")), "sleep" to _pS(_uM("width" to "100%", "height" to "160rpx", "paddingTop" to 0, "paddingRight" to "40rpx", "paddingBottom" to 0, "paddingLeft" to "40rpx", "backgroundImage" to "none", "backgroundColor" to "#ffffff", "boxShadow" to "0rpx 8rpx 24rpx rgba(0, 0, 0, 0.05)", "borderTopLeftRadius" to "30rpx", "borderTopRightRadius" to "30rpx", "borderBottomRightRadius" to "30rpx", "borderBottomLeftRadius" to "30rpx", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "flexShrink" to 0)), "sleep-title" to _uM(".sleep " to _uM("fontWeight" to "bold", "fontSize" to "46rpx", "color" to "#333333", "lineHeight" to "65rpx", "letterSpacing" to "2rpx", "overflow" to "hidden", "textOverflow" to "ellipsis", "whiteSpace" to "nowrap", "maxWidth" to "400rpx")), "sleep-title-active" to _uM(".sleep " to _uM("!color" to "#999999")), "sleep-switch" to _uM(".sleep " to _uM("transformOrigin" to "right center", "marginLeft" to "20rpx", "transform" to "scale(1)")), "calendar" to _pS(_uM("marginTop" to "30rpx", "width" to "100%", "paddingTop" to "0rpx", "paddingRight" to "40rpx", "paddingBottom" to "40rpx", "paddingLeft" to "40rpx", "backgroundImage" to "none", "backgroundColor" to "#ffffff", "boxShadow" to "0rpx 8rpx 24rpx rgba(0, 0, 0, 0.05)", "borderTopLeftRadius" to "30rpx", "borderTopRightRadius" to "30rpx", "borderBottomRightRadius" to "30rpx", "borderBottomLeftRadius" to "30rpx", "marginBottom" to "30rpx")), "popover" to _pS(_uM("width" to "100%", "height" to "100%", "position" to "fixed", "top" to 0, "left" to 0, "backgroundImage" to "none", "backgroundColor" to "rgba(0,0,0,0.6)", "paddingTop" to 0, "paddingRight" to "32rpx", "paddingBottom" to "env(safe-area-inset-bottom)", "paddingLeft" to "32rpx", "display" to "flex", "justifyContent" to "center", "alignItems" to "center", "zIndex" to 999)), "popover-box" to _uM(".popover " to _uM("width" to "100%", "maxHeight" to "1200rpx", "overflowY" to "auto", "display" to "flex", "flexDirection" to "column")), "days-box" to _uM(".popover " to _uM("paddingTop" to 0, "paddingRight" to "30rpx", "paddingBottom" to "50rpx", "paddingLeft" to "30rpx")), "day-list" to _uM(".popover .days-box " to _uM("paddingTop" to "50rpx", "paddingRight" to 0, "paddingBottom" to "50rpx", "paddingLeft" to 0, "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-around")), "days" to _uM(".popover .days-box .day-list " to _uM("width" to "140rpx", "height" to "100rpx", "display" to "flex", "alignItems" to "center", "justifyContent" to "center", "backgroundColor" to "#f8f8f8", "borderTopLeftRadius" to "20rpx", "borderTopRightRadius" to "20rpx", "borderBottomRightRadius" to "20rpx", "borderBottomLeftRadius" to "20rpx")), "no-text" to _uM(".popover .days-box .day-list .days " to _uM("fontWeight" to 700, "fontSize" to "56rpx", "color" to "#333333")), "box" to _uM(".popover " to _uM("width" to "100%", "backgroundImage" to "none", "backgroundColor" to "#FFFFFF", "borderTopLeftRadius" to "40rpx", "borderTopRightRadius" to "40rpx", "borderBottomRightRadius" to "40rpx", "borderBottomLeftRadius" to "40rpx", "paddingTop" to "40rpx", "paddingRight" to "45rpx", "paddingBottom" to "40rpx", "paddingLeft" to "45rpx", "boxSizing" to "border-box")), "title" to _uM(".popover .box " to _uM("width" to "100%", "display" to "flex", "flexDirection" to "column", "alignItems" to "center", "paddingTop" to "30rpx", "paddingBottom" to "10rpx")), "main" to _uM(".popover .box .title " to _uM("fontSize" to "40rpx", "color" to "#333333", "fontWeight" to "bold", "marginBottom" to "10rpx", "textAlign" to "center")), "sub" to _uM(".popover .box .title " to _uM("fontSize" to "28rpx", "color" to "#999999", "lineHeight" to 1.4, "textAlign" to "center")), "btn" to _uM(".popover .box " to _uM("boxSizing" to "border-box", "width" to "100%", "height" to "100rpx", "backgroundImage" to "none", "backgroundColor" to "#1A87EE", "display" to "flex", "alignItems" to "center", "justifyContent" to "center", "borderTopLeftRadius" to "50rpx", "borderTopRightRadius" to "50rpx", "borderBottomRightRadius" to "50rpx", "borderBottomLeftRadius" to "50rpx", "marginTop" to "20rpx", "opacity:active" to 0.9), ".lock-box " to _uM("width" to "100%", "height" to "90rpx", "backgroundImage" to "none", "backgroundColor" to "#1A87EE", "borderTopLeftRadius" to "45rpx", "borderTopRightRadius" to "45rpx", "borderBottomRightRadius" to "45rpx", "borderBottomLeftRadius" to "45rpx", "textAlign" to "center", "lineHeight" to "90rpx")), "lock-box" to _pS(_uM("width" to "600rpx", "backgroundImage" to "none", "backgroundColor" to "#ffffff", "borderTopLeftRadius" to "30rpx", "borderTopRightRadius" to "30rpx", "borderBottomRightRadius" to "30rpx", "borderBottomLeftRadius" to "30rpx", "paddingTop" to "40rpx", "paddingRight" to "40rpx", "paddingBottom" to "40rpx", "paddingLeft" to "40rpx", "boxSizing" to "border-box", "display" to "flex", "flexDirection" to "column", "alignItems" to "center")), "must-read-box" to _pS(_uM("width" to "600rpx", "backgroundImage" to "none", "backgroundColor" to "#ffffff", "borderTopLeftRadius" to "30rpx", "borderTopRightRadius" to "30rpx", "borderBottomRightRadius" to "30rpx", "borderBottomLeftRadius" to "30rpx", "paddingTop" to "50rpx", "paddingRight" to "40rpx", "paddingBottom" to "40rpx", "paddingLeft" to "40rpx", "boxSizing" to "border-box", "display" to "flex", "flexDirection" to "column", "alignItems" to "center")), "must-read-title" to _uM(".must-read-box " to _uM("fontSize" to "40rpx", "fontWeight" to "bold", "color" to "#000000", "marginBottom" to "16rpx", "textAlign" to "center")), "must-read-subtitle" to _uM(".must-read-box " to _uM("fontSize" to "30rpx", "fontWeight" to 500, "color" to "#000000", "marginBottom" to "24rpx", "textAlign" to "center", "lineHeight" to 1.4)), "must-read-content" to _uM(".must-read-box " to _uM("fontSize" to "28rpx", "color" to "#000000", "lineHeight" to 2, "fontWeight" to "bold", "paddingTop" to 0, "paddingRight" to "20rpx", "paddingBottom" to "8rpx", "paddingLeft" to "20rpx", "textAlign" to "left", "textIndent" to 2)), "must-read-agree" to _uM(".must-read-box " to _uM("width" to "100%", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "marginBottom" to "20rpx")), "must-read-agree-text" to _uM(".must-read-box " to _uM("fontSize" to "26rpx", "color" to "#333333", "fontWeight" to "bold", "flexGrow" to 1, "flexShrink" to 1, "flexBasis" to "0%", "marginLeft" to "8rpx")), "must-read-btns" to _uM(".must-read-box " to _uM("width" to "100%", "display" to "flex", "flexDirection" to "row", "alignItems" to "center", "justifyContent" to "space-between", "gap" to "16rpx")), "must-read-btn" to _uM(".must-read-box .must-read-btns " to _uM("width" to "250rpx", "height" to "90rpx", "borderTopLeftRadius" to "45rpx", "borderTopRightRadius" to "45rpx", "borderBottomRightRadius" to "45rpx", "borderBottomLeftRadius" to "45rpx", "display" to "flex", "alignItems" to "center", "justifyContent" to "center")), "must-read-btn-skip" to _uM(".must-read-box .must-read-btns " to _uM("backgroundImage" to "none", "backgroundColor" to "#ebecee")), "must-read-btn-go" to _uM(".must-read-box .must-read-btns " to _uM("backgroundImage" to "none", "backgroundColor" to "#1a87ee")), "must-read-btn-text" to _uM(".must-read-box .must-read-btns " to _uM("fontSize" to "34rpx")), "must-read-btn-text-skip" to _uM(".must-read-box .must-read-btns " to _uM("color" to "#333333")), "must-read-btn-text-go" to _uM(".must-read-box .must-read-btns " to _uM("color" to "#ffffff", "fontWeight" to "bold")), "@TRANSITION" to _uM("clock-scale" to _uM("property" to "transform", "duration" to "220ms", "timingFunction" to "ease-out")))
            }
        /**
         * inheritAttrs true lets attributes that are not declared as props fall through to the
         * root element, and the empty maps below declare no injects, emits, props or local
         * components.
         */
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = _uM()
        var emits: Map<String, Any?> = _uM()
        var props = _nP(_uM())
        var propsNeedCastKeys: UTSArray<String> = _uA()
        var components: Map<String, CreateVueComponent> = _uM()
    }
}

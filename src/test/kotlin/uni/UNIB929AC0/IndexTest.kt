/*
 * Exercises the home page end to end. Each test starts the host through Harness, drives it with
 * taps, typing, picks, back and waits, and then checks the screen text, the current path, storage
 * and any started Android activity. Plans are placed on the test backend through logIn and
 * addPlan. Bedtimes are set relative to the present through inMinutes, so they stay a fixed
 * distance from now whenever the test runs. Failure paths are reached by stopping the backend, or
 * by swapping in a server that gives one fixed answer.
 */
package uni.UNIB929AC0

import android.content.Context
import android.os.PowerManager
import android.os.Vibrator
import io.dcloud.uniapp.extapi.setStorageSync
import io.dcloud.uniapp.host.UniHost
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.format.DateTimeFormatter

class IndexTest : Harness() {
    /** Starts the home page and dismisses its update prompt. */
    private fun home(): String {
        start()
        // Clearing the modal list does not answer the update prompt, so no skipped version is
        // stored. aSkippedUpdateIsNotOfferedAgain shows that answering it does store one.
        UniHost.modals.clear()
        return screen()
    }

    /**
     * days is Any so that tests can pass a non-number ("seven") or a disallowed count (5).
     */
    private fun paidPlan(uid: String, days: Any = 7) = _uO("uid" to uid, "early_time" to inMinutes(30), "days" to days, "plan_type" to "sleep", "refund_amount" to 9.9)

    @Test
    fun showShowsTheNearestPlan() {
        val uid = logIn()
        val time = inMinutes(30)
        addPlan(uid, time)
        val shown = home()
        // The clock shows only HH:mm, the first five characters of the HH:mm:00 time. For example,
        // "22:40:00" shows as "22:40".
        assertTrue(shown, shown.contains("text.clock-time " + time.substring(0, 5)))
        assertTrue(shown.contains("text.sleep-title $time") && shown.contains("switch.sleep-switch checked"))
        assertTrue(shown.contains("text.day.day-focus.day-pending"))
    }

    @Test
    fun showWithoutAPlan() {
        logIn()
        val shown = home()
        assertTrue(shown.contains("text.sleep-title.sleep-title-active 设置早睡时间") && shown.contains("switch.sleep-switch unchecked"))
        assertFalse(shown.contains("day-focus"))
    }

    @Test
    fun pickingABedtimeAndACycleOpensPayment() {
        home()
        UniHost.tap("sleep")
        // The column indexes equal the numbers shown, so 22 and 30 select 22:30.
        UniHost.pick("picker-view", 22, 30)
        UniHost.tap("btn")
        // If 22:30 has already passed today, the cycle is expected to start tomorrow.
        val start = if (LocalTime.now() >= LocalTime.of(22, 30)) LocalDate.now().plusDays(1) else LocalDate.now()
        // The cycle ends days minus 1 after its start. For example, a 7-day cycle starting March
        // 30 runs to April 5.
        fun cycle(days: Long) = "早睡周期为${start.monthValue}月${start.dayOfMonth}日-${start.plusDays(days - 1).monthValue}月${start.plusDays(days - 1).dayOfMonth}日"
        assertTrue(screen().contains(cycle(7)))
        // The assertions show that days#3 selects 28 days and days#2 selects 14.
        UniHost.tap("days#3")
        assertTrue(screen().contains(cycle(28)))
        UniHost.tap("days#2")
        assertTrue(screen().contains(cycle(14)))
        UniHost.tap("btn")
        // The payment page gets the picked time with ":00" added and the chosen day count.
        assertEquals("pages/payment/payment?early_time=22:30:00&days=14", UniHost.path())
    }

    @Test
    fun aLockedPlanShowsTheNoticeInstead() {
        addPlan(logIn(), inMinutes(30))
        home()
        UniHost.tap("sleep")
        val shown = screen()
        assertTrue(shown.contains("[modal] 提示 | 本早睡挑战已锁定") && !shown.contains("选择早睡时间"))
    }

    @Test
    fun aPaidPlanIsCreatedOnShow() {
        val uid = logIn()
        setStorageSync("sleepPaidPlanToCreate", JSON.stringify(paidPlan(uid)))
        val shown = home()
        assertTrue(shown.contains("view.lock-box") && shown.contains("switch.sleep-switch checked") && shown.contains("day-pending"))
        // A plan that was created is cleared to an empty string rather than removed.
        assertEquals("", stored("sleepPaidPlanToCreate"))
    }

    @Test
    fun paidPlanRules() {
        val uid = logIn()
        val invalid = paidPlan(uid, "seven")
        // Stored as an object, not as JSON text. Days of "seven" leave it in place and show no
        // lock.
        setStorageSync("sleepPaidPlanToCreate", invalid)
        assertFalse(home().contains("lock-box"))
        assertEquals(invalid, stored("sleepPaidPlanToCreate"))
        setStorageSync("sleepPaidPlanToCreate", paidPlan(uid, 5))
        // A count of 5 is rejected with a toast, and the stored plan is cleared, so it is not
        // retried.
        assertTrue(home().contains("[toast] 早睡周期只能是7、14或28天"))
        assertEquals("", stored("sleepPaidPlanToCreate"))
        // With the backend down, creation fails, and the plan stays in storage for the next start.
        backend.stop()
        setStorageSync("sleepPaidPlanToCreate", paidPlan(uid))
        start()
        assertTrue(screen().contains("[toast] 创建失败，将在下次打开时重试"))
        assertTrue(stored("sleepPaidPlanToCreate") is UTSJSONObject)
    }

    @Test
    fun calendarTapOpensTheCalendarDialogOncePer500ms() {
        home()
        UniHost.tap("calendar")
        assertEquals("pages/calendar/calendar", UniHost.path())
        UniHost.back()
        // A second calendar tap right after returning is ignored. After 500 ms the next tap opens
        // the page.
        UniHost.tap("day#3")
        assertEquals("pages/index/index", UniHost.path())
        UniHost.wait(500)
        UniHost.tap("day#3")
        assertEquals("pages/calendar/calendar", UniHost.path())
    }

    @Test
    fun clockTapVibratesAndOpensSupervision() {
        home()
        UniHost.tap("clock")
        val vibrator = app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        // The shadow vibrator records the length of the last vibration, which is expected to be
        // 100 ms.
        assertEquals(100L, shadowOf(vibrator).milliseconds)
        assertEquals("pages/supervision/supervision", UniHost.path())
    }

    @Test
    fun anExpiredCountdownOpensSupervision() {
        // A countdown that ended a second ago opens supervision, with the hour and minute taken
        // from setupTime.
        setStorageSync("sleepCountdownEndTs", System.currentTimeMillis() - 1000)
        setStorageSync("setupTime", "21:45:00")
        start()
        assertEquals("pages/supervision/supervision?hour=21&minute=45", UniHost.path())
    }

    @Test
    fun aBedtimeWithinTenMinutesOpensSupervision() {
        val soon = inMinutes(5)
        addPlan(logIn(), soon)
        start()
        // Characters 0 to 2 of the time are the hour and characters 3 to 5 are the minute.
        assertEquals("pages/supervision/supervision?hour=${soon.substring(0, 2)}&minute=${soon.substring(3, 5)}", UniHost.path())
    }

    @Test
    fun aFocusPlanWithinTenMinutesOpensFocusDetail() {
        val format = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")
        fun homeWithFocusPlan(uid: String, begin: LocalDateTime): String {
            backend.addFocusRecord(uid, begin.toLocalDate().toString(), "study", "not_start", 25, begin.format(format))
            setStorageSync("uid", uid)
            home()
            return UniHost.path()
        }
        val soon = LocalDateTime.now().plusMinutes(5).withNano(0)
        // Nanoseconds are dropped from a begin time set 5 minutes ahead, so it is just under 5
        // minutes away by the time home runs. The expected URL therefore has diffMinutes=4.
        val url = "pages/focusDetail/focusDetail?hour=${soon.hour.toString().padStart(2, '0')}&minute=${soon.minute.toString().padStart(2, '0')}&focusType=study&duration=25&diffMinutes=4"
        assertEquals(url, homeWithFocusPlan("200001", soon))
        assertEquals(soon.format(format), ((stored("todayPlanData") as UTSArray<*>)[0] as UTSJSONObject)["begin_time"])
        // A record dated yesterday with the same time of day still opens the focus detail.
        assertEquals(url, homeWithFocusPlan("200002", soon.minusDays(1)))
        // Thirty minutes ahead is outside the ten-minute window, so the app stays on the index
        // page.
        assertEquals("pages/index/index", homeWithFocusPlan("200003", soon.plusMinutes(25)))
    }

    @Test
    fun aSkippedUpdateIsNotOfferedAgain() {
        start()
        assertTrue(screen().contains("[modal] 发现新版本 v1.0.5"))
        UniHost.answerModal(false)
        // Declining the update stores its version_code, 105.
        assertEquals(105, stored("skippedUpdateVersionCode"))
        UniHost.tap("clock")
        UniHost.back()
        // Leaving the page and coming back does not bring the skipped update prompt up again.
        assertFalse(screen().contains("[modal]"))
        // A record without is_force_update is offered as an optional update.
        answerEveryRequestWith("{\"code\":200,\"has_update\":true,\"data\":{\"version\":\"1.0.6\",\"version_code\":106,\"download_url\":\"https://d.example.com/a.apk\"}}")
        start()
        assertTrue(screen().contains("[modal] 发现新版本 v1.0.6 | 发现新版本，建议立即更新 | 暂不更新 / 立即更新"))
    }

    @Test
    fun mustReadNoticeAfterLogin() {
        // Set here as a boolean. It is set later as the string "true", and both forms show the
        // notice.
        setStorageSync("showMustReadPopup", true)
        home()
        UniHost.tap("must-read-btn-skip")
        assertTrue(screen().contains("[toast] 请选择我已阅读并同意所有设置要求和风险提示"))
        UniHost.tap("radio")
        // The agree radio must be checked before the skip button asks for confirmation.
        assertTrue(screen().contains("radio checked"))
        UniHost.tap("must-read-btn-skip")
        assertTrue(screen().contains("[modal] 提示 | 您确认稍后查看吗"))
        UniHost.answerModal(true)
        assertFalse(screen().contains("must-read-box"))
        assertEquals("", stored("showMustReadPopup"))
        setStorageSync("showMustReadPopup", "true")
        home()
        UniHost.tap("must-read-btn-go")
        assertEquals("https://demoapp.example/page1.html", startedActivity()!!.dataString)
    }

    @Test
    fun batteryOptimisationIsCheckedOnLoad() {
        val powerManager = app.getSystemService(Context.POWER_SERVICE) as PowerManager
        // When the shadow power manager reports that battery optimisation is ignored, loading
        // prints that fact.
        shadowOf(powerManager).setIgnoringBatteryOptimizations(app.packageName, true)
        assertTrue(printed { start() }.contains("应用当前忽略电池优化"))
    }

    @Test
    fun backClosesTheOpenOverlay() {
        home()
        UniHost.tap("sleep")
        // Each back closes only the topmost overlay: first the time picker, then the cycle panel,
        // then the lock box. The app stays on the index page throughout.
        UniHost.back()
        assertFalse(screen().contains("选择早睡时间"))
        UniHost.tap("sleep")
        UniHost.tap("btn")
        UniHost.back()
        assertFalse(screen().contains("选择监测周期"))
        setStorageSync("sleepPaidPlanToCreate", paidPlan(logIn()))
        assertTrue(home().contains("lock-box"))
        UniHost.back()
        assertFalse(screen().contains("lock-box"))
        assertEquals("pages/index/index", UniHost.path())
    }
}

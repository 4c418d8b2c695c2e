/*
 * Calls the app's shared page functions directly, without a page: the yearly early-bedtime and
 * focus month lists, and the supervision page's tick, shutdown-result and shutdown-plan callbacks.
 * The Ref fields are shared state handed to every list load, so a test can read the three loading
 * flags, the current-month ref and the scroll target afterwards. JUnit makes a new instance per
 * test, which resets them. The callbacks are built from many Refs and lambdas, and the tests
 * record the lambdas' calls to check the order in which a callback runs them.
 */
package uni.UNIB929AC0

import io.dcloud.uniapp.host.UniHost
import io.dcloud.uniapp.vue.ComputedRef
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts._uA
import io.dcloud.uts._uO
import io.dcloud.uts.wrapUTSPromise
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import java.time.LocalDate

class PublicCallsTest : Harness() {
    /**
     * These are today's year and zero-padded month, for example "03", matching the "month-YYYY-MM"
     * scroll id.
     */
    private val year = LocalDate.now().year.toString()
    private val month = LocalDate.now().monthValue.toString().padStart(2, '0')
    /**
     * The three flags start true, so flagsCleared proves that a load turned every one of them off,
     * on failure too.
     */
    private val changingYear = Ref(true)
    private val monthRefresher = Ref(true)
    private val yearRefresher = Ref(true)
    private val now = Ref(month)
    private val scrollIntoView = Ref("")

    private fun flagsCleared() = !changingYear.value && !monthRefresher.value && !yearRefresher.value

    /**
     * This early-bedtime form takes no mock fallback. The 100 ms simulated wait comes before any
     * assertion reads the refs.
     */
    private fun loadEarlyBedtime(uid: String, targetYear: String, list: Ref<UTSArray<EarlyBedtimeMonthItem>>) {
        loadMonolithicList(Ref(uid), targetYear, list, changingYear, monthRefresher, yearRefresher, Ref("month"), now, scrollIntoView, Ref(year))
        UniHost.wait(100)
    }

    @Test
    fun earlyBedtimeMonthsScrollToTheMonth() {
        val uid = logIn()
        addPlan(uid, inMinutes(30))
        val list = Ref(UTSArray<EarlyBedtimeMonthItem>())
        // With changingYear false the load scrolls to the current month. The next test leaves it
        // true and gets January instead.
        changingYear.value = false
        loadEarlyBedtime(uid, year, list)
        assertEquals(12, list.value.size)
        // Months are indexed 0 to 11, hence monthValue - 1.
        val days = list.value[LocalDate.now().monthValue - 1]["days"] as UTSArray<*>
        assertTrue(days.any { (it as UTSJSONObject)["status"] == "pending" && it["isFocus"] == true })
        assertEquals("month-$year-$month", scrollIntoView.value)
        assertTrue(flagsCleared())
    }

    @Test
    fun earlyBedtimeYearChangeAndFailure() {
        val list = Ref(UTSArray<EarlyBedtimeMonthItem>())
        loadEarlyBedtime("100001", year, list)
        // With changingYear true the scroll target is January and now is set to "01".
        assertEquals("month-$year-01", scrollIntoView.value)
        assertEquals("01", now.value)
        assertTrue(flagsCleared())
        changingYear.value = true
        // A year the backend rejects still leaves 12 months in the list and still clears every
        // flag.
        loadEarlyBedtime("100001", "not a year", list)
        assertEquals(12, list.value.size)
        assertTrue(flagsCleared())
    }

    private fun loadFocus(list: Ref<UTSArray<FocusMonthItem>>, onMock: () -> Unit) {
        // The focus form is a suspend call, so it is started through wrapUTSPromise and then
        // waited on.
        wrapUTSPromise(suspend {
            loadMonolithicList(Ref("100001"), year, list, changingYear, monthRefresher, yearRefresher, onMock, Ref("month"), now, scrollIntoView, Ref(year))
        })
        UniHost.wait(100)
    }

    @Test
    fun focusMonthsSumSucceededDurations() {
        // Worked numbers for March: totalDuration counts only succeeded records, 30 + 45 = 75. The
        // failed 20 is still counted in recordCount, which is 3. Day 5 sits at index 4.
        backend.addFocusRecord("100001", "$year-03-05", "study", "succeed", 30)
        backend.addFocusRecord("100001", "$year-03-05", "read", "succeed", 45)
        backend.addFocusRecord("100001", "$year-03-06", "run", "fail", 20)
        val list = Ref(UTSArray<FocusMonthItem>())
        var mocked = false
        loadFocus(list) { mocked = true }
        val march = list.value[2]
        assertEquals(75, march["totalDuration"])
        assertEquals(3, march["recordCount"])
        assertEquals(true, ((march["days"] as UTSArray<*>)[4] as UTSJSONObject)["isFocus"])
        assertTrue(flagsCleared() && !mocked)
    }

    @Test
    fun focusFailureFallsBackToMockData() {
        // With the backend stopped, the onMock callback runs and the flags are still cleared.
        backend.stop()
        var mocked = false
        loadFocus(Ref(UTSArray())) { mocked = true }
        assertTrue(mocked && flagsCleared())
    }

    @Test
    fun supervisionTickTurnsSupervisionOnAndOff() {
        // The status function's number drives supervision: 1 turns it on here and 2 turns it off.
        val status = Ref<(() -> Number)?> { 1 }
        val control = Ref(false)
        val autoDimmed = Ref(false)
        val stateRef = Ref<Any?>(null)
        // This is a plain ObjectRef, not a Vue Ref, so the tick writes its element directly.
        val reporter = kotlin.jvm.internal.Ref.ObjectRef<ReporterInterceptor?>()
        val performance = Ref<PerformanceInterceptor?>(null)
        val calls = ArrayList<String>()
        val sleepTimeData = Ref<AlarmTime?>(null)
        // Arguments are positional. The test keeps only the Refs and lambdas it asserts on; the
        // rest are fixed values.
        val tick = GenPagesSupervisionSupervisionTick(sleepTimeData, Ref(0), Ref(""), Ref(false), 1000, Ref(true), control, autoDimmed, Ref(false), Ref(true), Ref(""), Ref(arrayOf()), Ref { calls.add("closeMenu") }, { calls.add("loadAppList") }, Ref { calls.add("statusBar") }, performance, stateRef, reporter, status, Ref { calls.add("countdown") }, { calls.add("perform $it") }, "TAG", "t")
        // With no sleepTimeData the tick calls nothing.
        tick()
        assertTrue(calls.isEmpty())
        sleepTimeData.value = AlarmTime(22, 30)
        tick()
        // The tick must run these steps in exactly this order, ending with perform given the
        // status value.
        assertEquals(listOf("countdown", "closeMenu", "statusBar", "loadAppList", "perform 1"), calls)
        assertTrue(control.value && autoDimmed.value && stateRef.value == 1)
        // Both interceptors are created with the TAG that was passed to the tick.
        assertEquals("TAG", reporter.element!!.TAG)
        assertEquals("TAG", performance.value!!.TAG)
        status.value = { 2 }
        // Status 2 turns off control and autoDimmed and drops both interceptors.
        tick()
        assertFalse(control.value || autoDimmed.value)
        assertNull(reporter.element)
        assertNull(performance.value)
    }

    @Test
    fun shutdownResultAndPlanCallbacks() {
        val showAlert = Ref(true)
        val alertText = Ref("")
        val exits = ArrayList<Boolean>()
        val exitApp = Ref<((Boolean) -> Unit)?> { exits.add(it) }
        var reloaded = 0
        val plan = _uO("exit" to true, "silent" to true, "no_awake" to false)
        val result = GenPagesSupervisionSupervisionShutdownResult(showAlert, Ref(true), alertText, Ref(null), { reloaded++ }, Ref(plan), "TAG", "t", exitApp)
        // "success" hides the alert, reloads once and calls exitApp with false.
        result("success")
        assertTrue(!showAlert.value && reloaded == 1 && exits == listOf(false))
        // Any other result shows the alert with that text.
        result("权限不足")
        assertTrue(showAlert.value && alertText.value == "权限不足")
        val shutdownPlan = kotlin.jvm.internal.Ref.ObjectRef<UTSJSONObject>()
        val showMenu = Ref(true)
        val modes = ArrayList<String>()
        val pick = GenPagesSupervisionSupervisionShutdownPlanPicked(Ref(null), ComputedRef { arrayOf() }, "TAG", showAlert, 3000, exitApp, alertText, "t", shutdownPlan, { modes.add("noAwake") }, Ref(arrayOf()), showMenu, { modes.add("silent") })
        // showAlert is reset so that pick setting it to true is visible.
        showAlert.value = false
        pick(plan)
        // With silent true and no_awake false, only the silent callback runs. The chosen plan is
        // written into shutdownPlan, the menu hides and the alert shows.
        assertTrue(shutdownPlan.element === plan && !showMenu.value && showAlert.value && modes == listOf("silent"))
        // exitApp(true) fires only once the 3000 ms delay passed to the callback has fully
        // elapsed.
        UniHost.wait(2999)
        assertEquals(listOf(false), exits)
        UniHost.wait(1)
        assertEquals(listOf(false, true), exits)
    }
}

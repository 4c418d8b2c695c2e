/*
 * Loads a year of per-month calendar data for a uid, turns each month into a view item, and then,
 * if the month tab is showing, scrolls the month view to a target month. The promise-based
 * overload handles early-bedtime data through handleMonolithicResponse and afterMonthsLoaded. The
 * suspend overload handles focus data inline and also totals succeeded durations per month. Every
 * path ends by hiding the loading indicator and clearing changingYear and both refresher flags,
 * and the target month must be read before changingYear is cleared.
 */
package uni.UNIB929AC0

import io.dcloud.uniapp.extapi.hideLoading
import io.dcloud.uniapp.extapi.hideLoading as uni_hideLoading
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.nextTick
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uO
import io.dcloud.uts.await
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.inc
import io.dcloud.uts.numberEquals
import io.dcloud.uts.plus
import io.dcloud.uts.setTimeout

/**
 * Both item types are plain JSON objects whose fields are filled in by UTSJSONObject.assign in the
 * mapping code below.
 */
open class EarlyBedtimeMonthItem : UTSJSONObject()
open class FocusMonthItem : UTSJSONObject()

fun loadMonolithicList(
  uid: Ref<String>,
  targetYear: String,
  list: Ref<UTSArray<EarlyBedtimeMonthItem>>,
  changingYear: Ref<Boolean>,
  monthRefresherTriggered: Ref<Boolean>,
  yearRefresherTriggered: Ref<Boolean>,
  activeTab: Ref<String>,
  now: Ref<String>,
  scrollIntoView: Ref<String>,
  year: Ref<String>
): UTSPromise<Unit> {
  val params = _uO("uid" to uid.value, "year" to targetYear)
  /**
   * Because catch is chained after then, a throw inside the response handler, such as a failing
   * cast on an unexpected body, also ends in the catch branch, so loading state is reset on that
   * path too.
   */
  return useFocus().getEarlyBedtimeMonolithic(params).then(fun(res: Any?) {
    handleMonolithicResponse(list, changingYear, monthRefresherTriggered, yearRefresherTriggered, activeTab, now, scrollIntoView, year, res)
  }).`catch`(fun(err: Any?) {
    console.error("加载数据失败:", err)
    uni_hideLoading(null)
    changingYear.value = false
    monthRefresherTriggered.value = false
    yearRefresherTriggered.value = false
  })
}

/**
 * Only a code of 200 replaces the list; any other code leaves the previous list in place and just
 * resets loading state.
 */
private fun handleMonolithicResponse(
  list: Ref<UTSArray<EarlyBedtimeMonthItem>>,
  changingYear: Ref<Boolean>,
  monthRefresherTriggered: Ref<Boolean>,
  yearRefresherTriggered: Ref<Boolean>,
  activeTab: Ref<String>,
  now: Ref<String>,
  scrollIntoView: Ref<String>,
  year: Ref<String>,
  res: Any?
) {
  val body = res as UTSJSONObject
  if (numberEquals(body["code"] as Number, 200)) {
    val data = body["data"] as UTSJSONObject
    val monolithic = data["monolithic"] as UTSJSONObject
    val months = monolithic["months"] as UTSArray<Any>
    list.value = months.map(fun(m: Any?): EarlyBedtimeMonthItem {
      val monthObj = m as UTSJSONObject
      val days = monthObj["days"] as UTSArray<Any>
      // Copies every raw month field, then overrides it with derived ones. Year and month are
      // split from the month value, and record_count is exposed as recordCount. Each day keeps
      // only its two-digit day, its early_status as status, and isFocus, which is true whenever
      // early_status is not null.
      return UTSJSONObject.assign<EarlyBedtimeMonthItem>(_uO(), monthObj, _uO("year" to dayuts(monthObj.get("month")).format("YYYY"), "month" to dayuts(monthObj.get("month")).format("MM"), "recordCount" to (monthObj["record_count"] as Number), "days" to days.map(fun(d: Any?): Any {
          val day = d as UTSJSONObject
          return _uO("day" to dayuts(day.get("date")).format("DD"), "status" to day.get("early_status"), "isFocus" to (day.get("early_status") != null))
        })))!!
    })
    // Waiting a tick lets the new list render, so the month elements carrying the target ids exist
    // before scrolling.
    nextTick(fun() {
      afterMonthsLoaded(activeTab, changingYear, now, scrollIntoView, monthRefresherTriggered, yearRefresherTriggered, year)
    })
  } else {
    uni_hideLoading(null)
    changingYear.value = false
    monthRefresherTriggered.value = false
    yearRefresherTriggered.value = false
  }
}

private fun afterMonthsLoaded(
  activeTab: Ref<String>,
  changingYear: Ref<Boolean>,
  now: Ref<String>,
  scrollIntoView: Ref<String>,
  monthRefresherTriggered: Ref<Boolean>,
  yearRefresherTriggered: Ref<Boolean>,
  year: Ref<String>
) {
  if (activeTab.value === "month") {
    // When switching years the view starts at January; otherwise it returns to the month held in
    // now. The value is captured here because changingYear is set to false further down, before
    // the delayed scroll runs.
    val targetMonth = if (changingYear.value) "01" else now.value
    // Clearing first makes the later assignment a real change even when the id equals the previous
    // one, so the scroll happens again.
    scrollIntoView.value = ""
    nextTick(fun() {
      // Another tick plus a 50 ms delay gives layout time before the id is set.
      setTimeout(fun() {
        scrollToMonth(scrollIntoView, year, targetMonth)
      }, 50)
    })
    // now is moved to January only after targetMonth was taken, so both agree on the new year's
    // first month.
    if (changingYear.value) {
      now.value = "01"
    }
  }
  uni_hideLoading(null)
  changingYear.value = false
  monthRefresherTriggered.value = false
  yearRefresherTriggered.value = false
}

/**
 * Builds the element id from year.value rather than the requested targetYear; for example, month
 * "07" gives "month-", then the year, then "-07".
 */
private fun scrollToMonth(scrollIntoView: Ref<String>, year: Ref<String>, targetMonth: String) {
  scrollIntoView.value = "month-" + year.value + "-" + targetMonth
  console.log("月视图定位到月份:", targetMonth)
}

/**
 * Unlike the promise overload, errors are caught here and followed by initMockData, so the list
 * gets fallback content. The result is either what nextTick returns or Unit.
 */
suspend fun loadMonolithicList(uid: Ref<String>, targetYear: String, list: Ref<UTSArray<FocusMonthItem>>, changingYear: Ref<Boolean>, monthRefresherTriggered: Ref<Boolean>, yearRefresherTriggered: Ref<Boolean>, initMockData: () -> Unit, activeTab: Ref<String>, now: Ref<String>, scrollIntoView: Ref<String>, year: Ref<String>): Any? {
    try {
        val req = _uO("uid" to uid.value, "year" to targetYear)
        // A failing cast anywhere along the nested data path below also throws into the catch
        // block.
        val res = useFocus().getMonolithic(req).await() as UTSJSONObject
        if (numberEquals(res.get("code") as Number, 200)) {
            val monthsRaw = (((res.get("data") as UTSJSONObject).get("monolithic") as UTSJSONObject).get("months") as UTSArray<Any>)
            list.value = monthsRaw.map(fun(item): FocusMonthItem {
                val month = item as UTSJSONObject
                val days = month.get("days") as UTSArray<Any>
                // Sum the durations of all succeeded records in this month
                var totalDuration: Number = 0
                var i: Number = 0
                while (i < days.length) {
                    val day = days.get(i) as UTSJSONObject
                    val types = day.get("types") as UTSArray<Any>
                    var t: Number = 0
                    while (t < types.length) {
                        val type = types.get(t) as UTSJSONObject
                        // For example, one day with a succeed type of duration 30 and a failed one
                        // of 20, plus another day with succeed 15, gives totalDuration 45. A
                        // succeed type with no duration adds nothing.
                        if ((type.get("state") as String?) == "succeed") {
                            val duration = type.get("duration") as Number?
                            if (duration != null) {
                                totalDuration += duration
                            }
                        }
                        t++
                    }
                    i++
                }
                return UTSJSONObject.assign<FocusMonthItem>(
                    _uO(), month, _uO(
                        "year" to dayuts(month.get("month")).format("YYYY"),
                        "month" to dayuts(month.get("month")).format("MM"),
                        "recordCount" to (month.get("record_count") as Number),
                        "totalDuration" to totalDuration,
                        "days" to days.map(fun(dayItem): UTSJSONObject {
                            val dayInfo = dayItem as UTSJSONObject
                            val types = dayInfo.get("types") as UTSArray<Any>
                            // Here isFocus depends only on the day having at least one type,
                            // whatever its state, and the raw types array is passed through
                            // unchanged.
                            return _uO("day" to dayuts(dayInfo.get("date")).format("DD"), "types" to types, "isFocus" to (types.length > 0))
                        })
                    )
                ) as FocusMonthItem
            })
            console.log("数据加载完成，月份数量:", list.value.length)
            // Once rendered, scroll the month view to the target month and reset loading state
            return nextTick(fun(){
                if (activeTab.value === "month") {
                    val targetMonth = if (changingYear.value) "01" else now.value
                    scrollIntoView.value = ""
                    nextTick(fun(){
                        setTimeout(fun(){
                            scrollIntoView.value = "month-" + year.value + "-" + targetMonth
                            console.log("月视图定位到月份:", targetMonth)
                        }, 50)
                    }
                    )
                    if (changingYear.value) {
                        now.value = "01"
                    }
                }
                hideLoading(null)
                changingYear.value = false
                monthRefresherTriggered.value = false
                yearRefresherTriggered.value = false
            }
            )
        }
        // Reached only when the code is not 200, and the existing list is kept.
        hideLoading(null)
        changingYear.value = false
        monthRefresherTriggered.value = false
        yearRefresherTriggered.value = false
        return Unit
    }
     catch (e: Throwable) {
        // Resets loading state the same way as the other paths, then fills the list through
        // initMockData.
        console.log("获取日历数据失败:", e)
        hideLoading(null)
        changingYear.value = false
        monthRefresherTriggered.value = false
        yearRefresherTriggered.value = false
        initMockData()
        return Unit
    }
}

package uni.UNIB929AC0

import io.dcloud.uniapp.extapi.hideLoading as uni_hideLoading
import io.dcloud.uniapp.vue.Ref
import io.dcloud.uniapp.vue.nextTick
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.UTSPromise
import io.dcloud.uts._uO
import io.dcloud.uts.console
import io.dcloud.uts.numberEquals
import io.dcloud.uts.setTimeout

fun loadMonolithicList(
  uid: Ref<String>,
  targetYear: String,
  list: Ref<UTSArray<MonthItem__2>>,
  changingYear: Ref<Boolean>,
  monthRefresherTriggered: Ref<Boolean>,
  yearRefresherTriggered: Ref<Boolean>,
  activeTab: Ref<String>,
  now: Ref<String>,
  scrollIntoView: Ref<String>,
  year: Ref<String>
): UTSPromise<Unit> {
  val params = _uO("uid" to uid.value, "year" to targetYear)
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

private fun handleMonolithicResponse(
  list: Ref<UTSArray<MonthItem__2>>,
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
  // On a non-200 code the list keeps its previous months and only the loading flags are reset.
  if (numberEquals(body["code"] as Number, 200)) {
    val data = body["data"] as UTSJSONObject
    val monolithic = data["monolithic"] as UTSJSONObject
    val months = monolithic["months"] as UTSArray<Any>
    list.value = months.map(fun(m: Any?): MonthItem__2 {
      val monthObj = m as UTSJSONObject
      val days = monthObj["days"] as UTSArray<Any>
      return UTSJSONObject.assign<MonthItem__2>(_uO(), monthObj, _uO("year" to dayuts(monthObj.get("month")).format("YYYY"), "month" to dayuts(monthObj.get("month")).format("MM"), "recordCount" to (monthObj["record_count"] as Number), "days" to days.map(fun(d: Any?): Any {
          val day = d as UTSJSONObject
          // isFocus is true whenever early_status is present, whatever its value.
          return _uO("day" to dayuts(day.get("date")).format("DD"), "status" to day.get("early_status"), "isFocus" to (day.get("early_status") != null))
        })))!!
    })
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
    // Read changingYear here, before it is cleared below. A year switch scrolls to "01", and any
    // other load scrolls to the current month.
    val targetMonth = if (changingYear.value) "01" else now.value
    // Clearing the id first means the later assignment is always a change, even when the same
    // month is targeted again.
    scrollIntoView.value = ""
    nextTick(fun() {
      setTimeout(fun() {
        scrollToMonth(scrollIntoView, year, targetMonth)
      }, 50)
    })
    if (changingYear.value) {
      now.value = "01"
    }
  }
  // These resets run synchronously, before the delayed scroll fires.
  uni_hideLoading(null)
  changingYear.value = false
  monthRefresherTriggered.value = false
  yearRefresherTriggered.value = false
}

private fun scrollToMonth(scrollIntoView: Ref<String>, year: Ref<String>, targetMonth: String) {
  scrollIntoView.value = "month-" + year.value + "-" + targetMonth
  console.log("月视图定位到月份:", targetMonth)
}

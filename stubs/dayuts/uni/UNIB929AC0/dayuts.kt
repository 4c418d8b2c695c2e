// Replacement for the lime-dayuts date library, on java.time in the device's time zone: only the
// members this project calls.
package uni.UNIB929AC0

import io.dcloud.uts.num
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.temporal.ChronoUnit

open class Dayuts(val time: LocalDateTime) {
    /** Tokens YYYY MM M DD D HH mm ss; any other character stays as it is. */
    fun format(pattern: String): String = Regex("YYYY|MM|M|DD|D|HH|mm|ss").replace(pattern) {
        when (it.value) {
            "YYYY" -> time.year.toString()
            "MM" -> time.monthValue.toString().padStart(2, '0')
            "M" -> time.monthValue.toString()
            "DD" -> time.dayOfMonth.toString().padStart(2, '0')
            "D" -> time.dayOfMonth.toString()
            "HH" -> time.hour.toString().padStart(2, '0')
            "mm" -> time.minute.toString().padStart(2, '0')
            else -> time.second.toString().padStart(2, '0')
        }
    }

    fun add(value: Number, unit: String): Dayuts = Dayuts(time.plus(value.toLong(), chronoUnit(unit)))

    fun startOf(unit: String): Dayuts = Dayuts(if (unit == "month") time.withDayOfMonth(1).toLocalDate().atStartOfDay() else time.toLocalDate().atStartOfDay())

    fun endOf(unit: String): Dayuts = Dayuts(startOf(unit).time.plus(1, if (unit == "month") ChronoUnit.MONTHS else ChronoUnit.DAYS).minusNanos(1000000))

    fun daysInMonth(): Number = YearMonth.from(time).lengthOfMonth()

    fun isBefore(other: Dayuts): Boolean = time.isBefore(other.time)

    /** This minus other in whole units, truncated towards zero. */
    fun diff(other: Dayuts, unit: String): Number = num(chronoUnit(unit).between(other.time, time).toDouble())

    fun hour(): Number = time.hour

    fun minute(): Number = time.minute

    private fun chronoUnit(unit: String): ChronoUnit = when (unit.removeSuffix("s")) {
        "year" -> ChronoUnit.YEARS
        "month" -> ChronoUnit.MONTHS
        "day" -> ChronoUnit.DAYS
        "hour" -> ChronoUnit.HOURS
        "minute" -> ChronoUnit.MINUTES
        "second" -> ChronoUnit.SECONDS
        else -> ChronoUnit.MILLIS
    }
}

/** null is now; strings "YYYY-MM-DD HH:mm:ss", "YYYY-MM-DD" or "YYYY-MM"; a number is epoch ms. */
fun dayuts(value: Any? = null): Dayuts = Dayuts(
    when (value) {
        null -> LocalDateTime.now()
        is Dayuts -> value.time
        is Number -> LocalDateTime.ofInstant(Instant.ofEpochMilli(value.toLong()), ZoneId.systemDefault())
        else -> value.toString().let {
            when (it.length) {
                7 -> YearMonth.parse(it).atDay(1).atStartOfDay()
                10 -> LocalDate.parse(it).atStartOfDay()
                else -> LocalDate.parse(it.substring(0, 10)).atTime(LocalTime.parse(it.substring(11)))
            }
        }
    }
)

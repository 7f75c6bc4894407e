/*
 * Works out where the today, yesterday and before-yesterday headings go in a timeline list.
 * buildHeadings finds the first item on each of three days, counted back in 24-hour steps from a
 * reference date. The last of these searches also accepts anything earlier. It returns insert
 * positions that already allow for the headings placed before them.
 */
package com.prirera.interact.timeline.extendedTimeline.helpers

import com.prirera.interact.helpers.StringHelper
import com.prirera.interact.models.TimelineItem
import java.util.Calendar
import java.util.Date

class ListHelper
{
    // Insert positions for the three headings, where -1 means that heading is not shown.
    inner class Headings {
        var today: Int = -1
        var yesterday: Int = -1
        var beforeYesterday: Int = -1
    }

    //<editor-fold desc="Public">
    fun buildHeadings(items: List<TimelineItem?>, date: Date?): Headings {
        val retval = Headings()

        val todayDate = Calendar.getInstance()
        todayDate.time = date ?: Date()

        val t = todayDate.time
        // Steps back by 24 hours, so y and b keep the reference clock time; only the calendar day
        // matters later in isSameDay.
        todayDate.add(Calendar.HOUR, -24)
        val y = todayDate.time
        todayDate.add(Calendar.HOUR, -24)
        val b = todayDate.time

        val iToday = indexOfSameDay(items, t)
        val iYesterday = indexOfSameDay(items, y)
        val iBeforeYesterday = indexOfSameDayOrEarlier(items, b, true)

        // every heading inserted before a position shifts that position by one
        var offset = 0
        // Example: items dated today at 0-1, yesterday at 2 and older at 3 give found indexes 0, 2
        // and 3. The result is today 0, yesterday 3 and beforeYesterday 5, which are right when
        // the headings are inserted in that order.
        if (iToday >= 0 && iToday != iYesterday && iBeforeYesterday != iToday) {
            retval.today = iToday
            offset = 1
        }

        if (iYesterday >= 0 && iYesterday != iBeforeYesterday) {
            retval.yesterday = offset + iYesterday
            offset++
        }

        if (iBeforeYesterday >= 0) {
            retval.beforeYesterday = offset + iBeforeYesterday
        }

        return retval
    }

    //</editor-fold desc="Public">

    //<editor-fold desc="Internal">
    fun indexOfSameDay(items: List<*>, date: Date): Int {
        return indexOfSameDayOrEarlier(items, date, false)
    }

    // Returns the index of the first TimelineItem on the same calendar day as date. With
    // includeEarlier, it also accepts an item dated before it with a non-zero timestamp. Nulls,
    // other types and undated items are skipped, and -1 means no match.
    fun indexOfSameDayOrEarlier(items: List<*>, date: Date, includeEarlier: Boolean): Int {
        val itemCount = items.size - 1
        for (i in 0..itemCount) {
            val item = items.get(i)
            if (item is TimelineItem) {
                if (item.dateTimeOccurred == null)
                    continue
                val d1 = StringHelper.parseUtcDate(item.dateTimeOccurred!!)
                if (isSameDay(d1, date)) {
                    return i
                } else if (d1.time < date.time
                    && includeEarlier
                    && d1.getTime() != 0L
                ) {
                    return i
                }
            }
        }
        return -1
    }

    //</editor-fold desc="Internal">

    fun isSameDay(d1: Date, d2: Date): Boolean {
        val cal1 = Calendar.getInstance()
        cal1.time = d1

        val cal2 = Calendar.getInstance()
        cal2.time = d2

        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)
            &&
            cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)
            &&
            cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
    }
}

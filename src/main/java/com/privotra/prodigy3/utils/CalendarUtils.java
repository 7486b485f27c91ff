/*
 * Date helpers tied to Melbourne time, used to find the next occurrence of a weekday at a set
 * hour.
 */
package com.privotra.prodigy3.utils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class CalendarUtils {

    private static TimeZone MelbourneTimeZone = null;
    /**
     * Resolved once and cached. When the Australia/Melbourne id is unavailable, it falls back to a
     * fixed GMT+10:00 offset with no daylight saving.
     */
    public static TimeZone getTimeZone() {
        if (MelbourneTimeZone == null) {
            String[] ids = TimeZone.getAvailableIDs();
            List<String> idList = Arrays.asList(ids);
            String melbourneTimeZoneString = "Australia/Melbourne";
            if (idList.contains(melbourneTimeZoneString)) {
                MelbourneTimeZone = TimeZone.getTimeZone(melbourneTimeZoneString);
            }
            else {
                MelbourneTimeZone = TimeZone.getTimeZone("GMT+10:00");
            }
        }

        return MelbourneTimeZone;
    }

    public static Calendar getNextWeekDay(int weekDay, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_WEEK);
        if (today != weekDay) {
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, and adding 7 keeps the modulus
            // positive. Example: Wednesday (4) to Friday (6) is (7-4+6)%7 = 2 days. When today is
            // already the target day, no days are added.
            int dayNeeded = ((7 - today + weekDay) % 7);
            calendar.add(Calendar.DAY_OF_YEAR, dayNeeded);
        }

        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.setTimeZone(getTimeZone());
        return calendar;
    }
}

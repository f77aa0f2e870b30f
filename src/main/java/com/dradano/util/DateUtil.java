package com.dradano.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

    /**
     * Whole days from today to the end date ("yyyy-MM-dd", a time after it is ignored): 0 on the
     * last day, negative once it has passed.
     */
    public static long getDaySurplus(String endTime) {
        try {
            String day = endTime.trim();
            if (day.length() > 10) day = day.substring(0, 10);
            Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(day);
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            long diff = end.getTime() - today.getTimeInMillis();
            return Math.round(diff / (24 * 60 * 60 * 1000.0));
        } catch (Exception e) {
            return -1;
        }
    }
}

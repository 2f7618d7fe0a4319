/*
 * Formats the current time and measures spans as text, at minute precision and in the device's
 * default time zone. getInstance creates one shared instance on its first call.
 */
package com.zalbezo.tool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private static TimeUtil instance;

    public static TimeUtil getInstance() {
        if (instance == null) {
            instance = new TimeUtil();
        }
        return instance;
    }

    public String getNowTime() {
        // A new SimpleDateFormat is made on each call because the class keeps mutable parsing
        // state. Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(FORMAT, Locale.US).format(new Date());
    }

    /**
     * Whole minutes from start to end, both in the form "2017-04-9 17:54".
     */
    public String getTimeDifference(String start, String end) {
        SimpleDateFormat format = new SimpleDateFormat(FORMAT, Locale.US);
        try {
            // For example, start "2017-04-9 17:54" and end "2017-04-10 18:00" differ by 86760000
            // ms, which gives "1446". The result is negative when end comes first.
            long diff = format.parse(end).getTime() - format.parse(start).getTime();
            return String.valueOf(diff / 60000);
        } catch (ParseException e) {
            // Unparseable text reaches the caller as an unchecked exception that wraps the
            // ParseException.
            throw new IllegalArgumentException(e);
        }
    }
}

package com.evlarex.doooly.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions between formatted dates and epoch milliseconds.
 */
public class TimeUtils {

    /**
     * Parses date with format into epoch milliseconds; 0 when it does not parse.
     */
    public static long stringToLong(String date, String format) {
        try {
            // A new formatter per call, since SimpleDateFormat is not thread-safe. Both methods
            // use the default time zone and locale.
            return new SimpleDateFormat(format).parse(date).getTime();
        } catch (ParseException e) {
            // 0 is also the epoch, so callers cannot tell a failed parse from 1970-01-01 00:00
            // UTC.
            return 0;
        }
    }

    /**
     * Formats epoch milliseconds with format.
     */
    public static String longToString(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }
}

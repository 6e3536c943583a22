package com.huawei.deveco.hos.login.util.hikeyutils;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Time helpers of the sign-in code.
 */
public class TimeUtil {
    private static final DateTimeFormatter FORMATTER =
        DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    /**
     * Formats a time stamp (milliseconds since the epoch) as a UTC date and time.
     *
     * @param timeStamp milliseconds since the epoch
     * @return for example "2023-01-31 08:00:00"
     */
    public static String formatTimeStamp(long timeStamp) {
        return FORMATTER.format(Instant.ofEpochMilli(timeStamp));
    }
}

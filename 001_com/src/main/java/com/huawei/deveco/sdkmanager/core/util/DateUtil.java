package com.huawei.deveco.sdkmanager.core.util;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

/**
 * Date utility
 */
public final class DateUtil {
    private static final DateTimeFormatter UTC_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private DateUtil() {
    }

    /**
     * Current time in UTC, format yyyy-MM-dd HH:mm:ss
     *
     * @return time string
     */
    public static String getUTCTimeString() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(UTC_FORMAT);
    }
}

package com.huawei.ohos.log.core.utils;

import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

/**
 * Times of log lines: the formats they are read and shown in, in the system's zone.
 */
public final class DateTimeUtil {
    private DateTimeUtil() {
    }

    /**
     * Milliseconds since the epoch, now.
     *
     * @return the time
     */
    public static long nowEpochMilli() {
        return Instant.now().toEpochMilli();
    }

    /**
     * Shows an instant in the system's zone.
     *
     * @param instant the time
     * @param formatter the format
     * @return the text
     */
    public static String toTimeFormatStringOfInstant(Instant instant, DateTimeFormatter formatter) {
        return formatter.format(instant.atZone(ZoneId.systemDefault()));
    }

    /**
     * Formats of log times.
     */
    public static final class Formatter {
        /**
         * "2024-03-05 10:20:30.123"
         */
        public static final DateTimeFormatter MILLI_SEC_WITH_YEAR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

        /**
         * "03-05 10:20:30.123"
         */
        public static final DateTimeFormatter MILLI_SEC_WITHOUT_YEAR = DateTimeFormatter.ofPattern("MM-dd HH:mm:ss.SSS");

        /**
         * "2024-03-05 10:20:30"
         */
        public static final DateTimeFormatter SEC_WITH_YEAR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

        private Formatter() {
        }
    }
}

package com.huawei.deveco.previewer.ohos.util;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

/**
 * Times of the previewer's log lines, which carry no year ("03-05 10:20:30.123").
 */
public final class DateTimeUtil {
    /**
     * "2024-03-05 10:20:30.123"
     */
    public static final DateTimeFormatter MILLI_SEC_WITH_YEAR = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS");

    private DateTimeUtil() {
    }

    /**
     * Reads a log time of this year in the system's zone.
     *
     * @param localDateTime the time without a year
     * @param formatter the format of the time with the year in front
     * @return the instant; now when the text is no such time
     */
    public static Instant toInstantOfLocalDateTime(String localDateTime, DateTimeFormatter formatter) {
        try {
            String withYear = LocalDateTime.now().getYear() + "-" + localDateTime.trim().replaceAll("\\s+", " ");
            return LocalDateTime.parse(withYear, formatter).atZone(ZoneId.systemDefault()).toInstant();
        } catch (DateTimeParseException e) {
            return Instant.now();
        }
    }
}

/*
 * Holds a log timestamp either as an Instant or, when parsing fails, as the raw text with the
 * current year in front. toInstantOfLocalDateTime must run before toString, which prints the
 * instant without its year or strips the year prefix off the stored raw text.
 */
package com.huawei.ohos.log.hilog.core.parsers;

import com.huawei.ohos.log.core.utils.DateTimeUtil;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;

/**
 * 时间查找
 */
public class HiLogParserTime {
    private static final ZoneId DEFAULT_ZONE = ZoneOffset.systemDefault();
    private String exceptionTime = null;
    private Instant timeInstant = null;

    /**
     * add current year prefix
     * @param time time
     * @return time with year prefix
     */
    public static String addYearPrefix(String time) {
        // Log times arrive without a year, so the current calendar year and a dash are prepended
        // for formatters that expect one.
        return String.valueOf((Calendar.getInstance().get(Calendar.YEAR))) + "-" + time;
    }

    /**
     * time format
     * @param localDateTime localDateTime
     * @param formatter DateTimeFormatter
     */
    public void toInstantOfLocalDateTime(String localDateTime, DateTimeFormatter formatter) {
        try {
            // The text is read as local time in the system default zone, captured once when the
            // class loads.
            timeInstant = LocalDateTime.parse(addYearPrefix(localDateTime), formatter)
                .atZone(DEFAULT_ZONE).toInstant();
        } catch (DateTimeParseException exception) {
            // 有的hilog输出格式不一致，部分数据没有年
            exceptionTime = LocalDateTime.now().getYear() + "-" + localDateTime;
        }
    }

    /**
     * get Exception time
     * @return exceptionTime
     */
    public String getExceptionTime() {
        return this.exceptionTime;
    }

    /**
     * get time Instant
     * @return timeInstant
     */
    public Instant getTimeInstant() {
        return this.timeInstant;
    }

    @Override
    public String toString() {
        // 有的hilog输出格式不一致，部分数据没有年
        if (timeInstant == null && exceptionTime.length() > 0) {
            // Removes the year digits plus the added dash, e.g. five characters for a four-digit
            // year, returning the text exactly as it was passed in.
            return this.exceptionTime.substring(("" + LocalDateTime.now().getYear()).length() +1);
        }
        return DateTimeUtil.toTimeFormatStringOfInstant(timeInstant, DateTimeUtil.Formatter.MILLI_SEC_WITHOUT_YEAR);
    }
}

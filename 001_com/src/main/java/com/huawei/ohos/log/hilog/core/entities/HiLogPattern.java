/*
 * Defines the regular expressions that split hilog output into header fields and message. They
 * cover device lines with a month-day timestamp or an epoch timestamp, plus four previewer
 * formats. Each full-line template is assembled with String.format from shared fragments and
 * compiled once in the static block. Fields are read by capturing-group index, so adding a group
 * to a fragment shifts every later index in each template using it.
 */
package com.huawei.ohos.log.hilog.core.entities;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * logpattern template
 */
public final class HiLogPattern {

    /**
     * epoch timestamp seconds.milliseconds e.g.:1636356320.695</br>
     */
    public static final Pattern PATTERN_EPOCH_TIME = Pattern.compile("(\\d+)\\.?(\\d*)");

    /**
     * hilog timestamp e.g. (11-20 20:18:36.861)
     */
    public static final Pattern PATTERN_DATA_TIME = Pattern.compile("(\\d{2})-(\\d{2})\\s+(\\d{2}):(\\d{2}):(\\d{2})\\.(\\d{3})");

    /**
     * pkg/tag e.g.:com.exa/TAG_VALUE
     */
    public static final Pattern PATTERN_DOMAIN_TAG = Pattern.compile("(\\w*)/?(((:{2,})|(:\\S)|[^:\\r\\n\\f])*)");

    /**
     * log preview,execpt content each plat form sample.<br> note: split capital :11-20 20:18:36.861 123/12345  67/89 W PKG1/TAG: content
     */
    public static final Pattern PATTERN_LOG_LINE;

    /**
     * epoch log preview,execpt content each plat form sample.<br> 1636356320.695  5491  5491 D MS_PERF  iml_game_thread -> iml_sem_wait_thread  latency: 10 us
     */
    public static final Pattern PATTERN_LOG_EPOCH_LINE;

    /**
     * Groups: 1 device type such as [hi3516], 2 level such as [Console Debug], 3 message; MSG is
     * lazy and there is no trailing $, so group 3 holds the rest of the line only under matches().
     */
    public static final Pattern PREVIEWER_PATTERN_LITE_LOG_LINE;

    /**
     * Groups: 1 device type, 2 the fixed [ERROR] level, 3 the fixed [JS Error] tag, 4 message.
     */
    public static final Pattern PREVIEWER_PATTERN_ACE_LITE_LOG_LINE;

    /**
     * Groups: 1 device type, 2 timestamp, 3 pid, 4 tid, 5 level, 6 tag together with the message.
     */
    public static final Pattern PREVIEWER_PATTERN_LOG_LINE;

    public static final Pattern API8_PREVIEWER_PATTERN_LOG_LINE;

    /**
     * epoch
     */
    private static final String EPOCH_TIME = "(\\d+\\.?\\d*)";

    /**
     * hilog timestamp
     */
    private static final String DATE_TIME = "(\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}:\\d{2}\\.\\d{3})";

    /**
     * pid
     */
    private static final String PROCESS_ID = "(\\d+\\s*\\d*)";

    /**
     * previewer pid
     */
    private static final String PREVIEWER_PROCESS_ID = "(\\d+\\s*\\d*)";

    /**
     * tid
     */
    private static final String THREAD_ID = "(\\d+)";

    /**
     * priority
     */
    private static final String PRIORITY = "([VDIWEAF])";

    /**
     * pkg/tag
     */
    private static final String DOMAIN_TAG = "(\\w*/?((:{2,})|(:\\S)|[^:\\r\\n\\f])*)\\s*:\\s";

    /**
     * device type
     */
    private static final String DEVICE_TYPE = "(?:(\\[\\w+]|\\[\\w+]\\[\\d+]))";

    /**
     * One capturing group for tag and rest of line; accepts an A-prefixed five-character domain
     * with any tag, or a bare or C-prefixed domain whose tag is an Ace Engine Log or ArkRuntime
     * Log marker, with JSApp allowed only for the bare form.
     */
    private static final String PREVIEW_DOMAIN_TAG =
        "((?:(?:A[\\da-z]{5}/.*)|(?:[\\da-z]{5}/(?:JSApp|Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|.*\\[ArkRuntime Log]))|(?:C[\\da-z]{5}/(?:Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|.*\\[ArkRuntime Log]))).*)";

    /**
     * Groups: 1 timestamp, 2 pid, 3 tid, 4 level, 5 to 8 from DOMAIN_TAG (5 is the domain/tag
     * text), 9 message; the tag ends at the first colon followed by whitespace, while :: or a
     * colon before a non-space stays in it.
     */
    private static final String LOG_LINE = String.format(Locale.ROOT, "^%s\\s+%s\\s+%s\\s+%s\\s+%s\\s*?(.*)$", DATE_TIME, PROCESS_ID, THREAD_ID, PRIORITY,
        DOMAIN_TAG);

    /**
     * Unlike LOG_LINE, at least one more whitespace must follow the ": " closing DOMAIN_TAG before
     * the message group.
     */
    private static final String LOG_EPOCH_LINE = String.format(Locale.ROOT, "^%s\\s+%s\\s+%s\\s+%s\\s+%s\\s+(.*)$", EPOCH_TIME, PROCESS_ID, THREAD_ID,
        PRIORITY, DOMAIN_TAG);

    /**
     * previewer device type
     */
    private static final String LITE_ACE_DEVICE_TYPE = "(\\[\\w+])";

    private static final String API8_LOG_LEVEL = "(\\[Console +(?:WARNING|DEBUG|INFO|ERROR|FATAL)])";

    private static final String API8_DATETIME = "(\\d{2}/\\d{2}\\s+\\d{2}:\\d{2}:\\d{2})";

    private static final String ACE_LOG_LEVEL = "(\\[ERROR])";

    private static final String ACE_TAG = "(\\[JS Error])";

    private static final String MSG = "(.*?)";

    /**
     * [hi3861]
     */
    private static final String LITE_DEVICE_TYPE = "(\\[\\w+])";

    /**
     * [Console Debug]
     */
    private static final String LITE_LOG_LEVEL = "(\\[Console (?:Info|Debug|Error|Warn)])";

    /**
     * [hi3516][Console Debug] message
     */
    private static final String LITE_PREVIEW_LOG_LINE = String.format(Locale.ROOT, "^%s%s\\s+%s", LITE_DEVICE_TYPE, LITE_LOG_LEVEL, MSG);

    private static final String ACE_LITE_PREVIEW_LOG_LINE = String.format(Locale.ROOT, "^%s\\[ACELite]%s:\\s+%s:\\s+%s", LITE_ACE_DEVICE_TYPE, ACE_LOG_LEVEL, ACE_TAG,
        MSG);

    /**
     * previewer log split.
     */
    private static final String PREVIEW_LOG_LINE =
        String.format(Locale.ROOT, "^%s%s\\s+%s\\s+%s\\s+%s\\s+%s", DEVICE_TYPE, DATE_TIME, PROCESS_ID, THREAD_ID, PRIORITY, PREVIEW_DOMAIN_TAG);

    /**
     * Groups: 1 device type, 2 [Console LEVEL] with one or more spaces, 3 MM/dd HH:mm:ss without
     * milliseconds, 4 tid, 5 message; separators are \s*, so fields may touch.
     */
    private static final String API8_PREVIEW_LOG_LINE =
        String.format(Locale.ROOT, "^%s%s\\s*%s\\s*%s\\s*%s", DEVICE_TYPE, API8_LOG_LEVEL, API8_DATETIME, THREAD_ID, MSG);

    // compiled after the line templates above are built
    static {
        // A malformed template throws PatternSyntaxException during class initialization, leaving
        // HiLogPattern and all its patterns unusable.
        PATTERN_LOG_LINE = Pattern.compile(LOG_LINE);
        PATTERN_LOG_EPOCH_LINE = Pattern.compile(LOG_EPOCH_LINE);
        PREVIEWER_PATTERN_LITE_LOG_LINE = Pattern.compile(LITE_PREVIEW_LOG_LINE);
        PREVIEWER_PATTERN_ACE_LITE_LOG_LINE = Pattern.compile(ACE_LITE_PREVIEW_LOG_LINE);
        PREVIEWER_PATTERN_LOG_LINE = Pattern.compile(PREVIEW_LOG_LINE);
        API8_PREVIEWER_PATTERN_LOG_LINE = Pattern.compile(API8_PREVIEW_LOG_LINE);
    }

}

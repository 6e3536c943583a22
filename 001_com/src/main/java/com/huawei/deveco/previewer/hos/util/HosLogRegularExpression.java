/*
 * Precompiled patterns that sort previewer console lines by source and level. Each family has a
 * catch-all pattern for any of its levels plus one pattern per level. All of them are anchored at
 * the line start, after a bracketed word tag such as "[abc]", and the error patterns also accept
 * FATAL. REGEX_JAVA_HEAD and REGEX_JAVA_TAIL are plain strings rather than patterns, meant to
 * surround a level name.
 */
package com.huawei.deveco.previewer.hos.util;

import java.util.regex.Pattern;

/**
 * Regular expression class
 */
public class HosLogRegularExpression {
    /**
     * JAVA
     */
    public static final Pattern LOG_PATTERN_JAVA =
        compile("^\\[\\w+]\\[Engine Log] \\[HiLog.APP]\\[(?:debug|warn|fatal|error|info)]");

    /**
     * C++
     */
    public static final Pattern NATIVE_LOG = Pattern.compile("^\\[\\w+]\\[Engine Log] SEVERE");

    /**
     * Debug of javaLog
     */
    public static final Pattern DEBUG_LOG_JAVA = compile("^\\[\\w+]\\[Engine Log] \\[HiLog.APP]\\[debug]");

    /**
     * Info of javaLog
     */
    public static final Pattern INFO_LOG_JAVA = compile("^\\[\\w+]\\[Engine Log] \\[HiLog.APP]\\[info]");

    /**
     * Warning of javaLog
     */
    public static final Pattern WARNING_LOG_JAVA = compile("^\\[\\w+]\\[Engine Log] \\[HiLog.APP]\\[warn]");

    /**
     * Error of javaLog
     */
    public static final Pattern ERROR_LOG_JAVA = compile("^\\[\\w+]\\[Engine Log] \\[HiLog.APP]\\[(?:fatal|error)]");

    /**
     * Lite previewer
     */

    public static final Pattern LITE_LOG_PATTERN = compile("^\\[\\w+]\\[Console (?:Info|Debug|Error|Warn)]");

    /**
     * Per-level lite console patterns; each accepts exactly one level word from LITE_LOG_PATTERN.
     */
    public static final Pattern LITE_REGEX_JS_INFO = compile("^\\[\\w+]\\[Console (?:Info)]");

    public static final Pattern LITE_REGEX_JS_DEBUG = compile("^\\[\\w+]\\[Console (?:Debug)]");

    public static final Pattern LITE_REGEX_JS_ERROR = compile("^\\[\\w+]\\[Console (?:Error)]");

    public static final Pattern LITE_REGEX_JS_WARN = compile("^\\[\\w+]\\[Console (?:Warn)]");

    /**
     * Only lines whose ACELite error is followed by the literal "[JS Error]" match.
     */
    public static final Pattern LITE_ACE_ERROR = compile("^\\[\\w+]\\[ACELite]\\[ERROR]: \\[JS Error]");

    /**
     * The trailing (?i) makes whatever follows case-insensitive, so head + "warn" + tail also
     * matches "[HiLog.APP][WARN]:". The leading ".*" lets the tag sit anywhere in the line.
     */
    public static final String REGEX_JAVA_HEAD = ".*\\[HiLog.APP\\]\\[(?i)";

    public static final String REGEX_JAVA_TAIL = "\\]\\:.*";

    /**
     * ace
     */
    public static final Pattern ACE_LOG_PATTERN = compile(
        "^\\[\\w+]\\[Ace +(?:DEBUG|WARNING|INFO|ERROR|FATAL)] {2}\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[\\d ]+\\[[^]]+] "
            + "\\[Engine Log]");

    /**
     * Example match: "[abc][Ace DEBUG]  01/02 03:04:05 123 [tag] [Engine Log]". It needs exactly
     * two spaces after the level, and [\d ]+ takes " 123 " before the bracketed tag.
     */
    public static final Pattern ACE_DEBUG_LOG = compile(
        "^\\[\\w+]\\[Ace +DEBUG] {2}\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[\\d ]+\\[[^]]+] \\[Engine Log]");

    public static final Pattern ACE_INFO_LOG = compile(
        "^\\[\\w+]\\[Ace +INFO] {2}\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[\\d ]+\\[[^]]+] \\[Engine Log]");

    public static final Pattern ACE_WARNING_LOG = compile(
        "^\\[\\w+]\\[Ace +WARNING] {2}\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[\\d ]+\\[[^]]+] \\[Engine Log]");

    public static final Pattern ACE_ERROR_LOG = compile(
        "^\\[\\w+]\\[Ace +(?:ERROR|FATAL)] {2}\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[\\d ]+\\[[^]]+] \\[Engine Log]");

    /**
     * Here the timestamp precedes the level, and exactly eight digits or spaces must sit between
     * the time and "[Console".
     */
    public static final Pattern HISTORICAL_ACE_LOG = compile(
        "^\\[\\w+] \\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[ \\d]{8}\\[Console +(?:WARNING|DEBUG|INFO|ERROR|FATAL)]");

    public static final Pattern HISTORICAL_INFO_LOG = compile(
        "^\\[\\w+] \\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[ \\d]{8}\\[Console +INFO]");

    public static final Pattern HISTORICAL_DEBUG_LOG = compile(
        "^\\[\\w+] \\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[ \\d]{8}\\[Console +DEBUG]");

    public static final Pattern HISTORICAL_WARNING_LOG = compile(
        "^\\[\\w+] \\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[ \\d]{8}\\[Console +WARNING]");

    public static final Pattern HISTORICAL_ERROR_LOG = compile(
        "^\\[\\w+] \\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[ \\d]{8}\\[Console +(?:ERROR|FATAL)]");

    public static final Pattern JS_APP_LOG = compile("^\\[\\w+]\\[JSApp +(?:WARNING|DEBUG|INFO|ERROR|FATAL)]");

    public static final Pattern JS_APP_INFO_LOG = compile("^\\[\\w+]\\[JSApp +INFO]");

    public static final Pattern JS_APP_DEBUG_LOG = compile("^\\[\\w+]\\[JSApp +DEBUG]");

    public static final Pattern JS_APP_WARNING_LOG = compile("^\\[\\w+]\\[JSApp +WARNING]");

    public static final Pattern JS_APP_ERROR_LOG = compile("^\\[\\w+]\\[JSApp +(?:ERROR|FATAL)]");

    /**
     * Wraps Pattern.compile with default flags, so every pattern here is case-sensitive.
     */
    private static Pattern compile(final String regularExpression) {
        return Pattern.compile(regularExpression);
    }
}

/*
 * Defines the regular expressions that recognize previewer log lines and sort them by severity.
 * They cover Console-style lines with an MM/dd timestamp, lite lines such as "[X][Console Info]",
 * incremental lines with an MM-dd HH:mm:ss.fraction timestamp, two numbers and a one-letter level,
 * and Ace engine lines ending in "[Engine Log]". Every Pattern field is compiled once, during
 * class initialization, through compile. The String fields are fragments that callers join: either
 * head, then inserted text, then tail, or the named-group pieces that are assembled into
 * ENGINE_LOG.
 */
package com.huawei.deveco.previewer.ohos.util;

import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 量元素说明
 * <ul>
 *     <li> 贪婪（Greedy）元素总是尝试匹配尽可能多的字符。首先它尝试匹配整个字符串，如果没有成功匹配，就会尝试匹配比整个字符串少一个字符的子串，还是不成功，就再尝试比整个字符串少两个字符的子串，以此类推。</li>
 *     <li> 懒惰（Reluctant）元素以相反的方式工作，它们总是从字符串的首字符开始，然后才一个一个字符的向前推进以使用整个字符串。</li>
 *     <li> 占有（Possessive）只有在整个字符串能够匹配时才会被成功。失败后它不会在退一步尝试较小的子串，这和贪婪是有区别的，贪婪会在失败后退一步再次尝试 。
 *          <blockquote>
 *          <ul>
 *          <li>贪婪型（greedy）：?+*+() </li>
 *          <li>（reluctant）懒惰型：?+*+()后面跟一个问号 例： "(blue)*?" </li>
 *          <li>占有型（possessive）:?+*+()后面跟一个 "+"号 例："(blue)*+"</li>
 *          </ul>
 *          </blockquote>
 *     </li>
 * </ul>
 */
public class RegularExpression {
    /**
     * Console 日志匹配正则，适用于 WARNING,DEBUG,INFO,ERROR,FATAL
     */
    public static final Pattern LOG_PATTERN =
        compile("^\\[\\w+]\\[Console +(?:WARNING|DEBUG|INFO|ERROR|FATAL)] *\\d{2}/\\d{2} "
            + "\\d{2}:\\d{2}:\\d{2}[ \\d]{8}");

    /**
     * Console DEBUG日志匹配正则
     */
    public static final Pattern DEBUG_LOG = compile("^\\[\\w+]\\[Console +DEBUG] *\\d{2}/\\d{2} "
            + "\\d{2}:\\d{2}:\\d{2}[ \\d]{8}");

    /**
     * Console WARNING日志匹配正则
     */
    public static final Pattern WARNING_LOG = compile("^\\[\\w+]\\[Console +WARNING] *\\d{2}/\\d{2} "
            + "\\d{2}:\\d{2}:\\d{2}[ \\d]{8}");

    /**
     * Console INFO日志匹配正则
     */
    public static final Pattern INFO_LOG = compile("^\\[\\w+]\\[Console +INFO] *\\d{2}/\\d{2} "
            + "\\d{2}:\\d{2}:\\d{2}[ \\d]{8}");

    /**
     * Console ERROR/FATAL日志匹配正则
     */
    public static final Pattern ERROR_LOG = compile("^\\[\\w+]\\[Console +(?:ERROR|FATAL)] *\\d{2}/\\d{2} "
            + "\\d{2}:\\d{2}:\\d{2}[ \\d]{8}");

    /**
     * lite器日志匹配正则,适用于Info,Debug,Error,Warn;
     * Works： hilog.info,hilog.debug,hilog.error,hilog.warn,console.info,console.debug,console.warn,console.error.
     * can't match "[Console Log ]" or "[Console Assert]"
     */
    public static final Pattern LITE_LOG_PATTERN =
        compile("^\\[\\w+]\\[Console (?:Info|Debug|Error|Warn)]");

    /**
     * 匹配JS Info/Debug/Warn日志
     */
    public static final Pattern LITE_REGEX_JS_INFO = compile("^\\[\\w+]\\[Console (?:Info)]");
    /**
     * Like LITE_REGEX_JS_INFO, this anchors at line start, needs exactly one space after "Console"
     * and matches the level case-sensitively, so the upper-case "[X][Console DEBUG]" Console
     * format is not matched here.
     */
    public static final Pattern LITE_REGEX_JS_DEBUG = compile("^\\[\\w+]\\[Console (?:Debug)]");
    public static final Pattern LITE_REGEX_JS_ERROR = compile("^\\[\\w+]\\[Console (?:Error)]");
    public static final Pattern LITE_REGEX_JS_WARN = compile("^\\[\\w+]\\[Console (?:Warn)]");

    /**
     * The caller puts a fragment between this head and REGEX_JS_TAIL, and the trailing "(" opens
     * the group that the tail closes. The optional timestamp group is group 1, so the inserted
     * text is captured as group 2. "(?i)" makes only the inserted text case-insensitive: with
     * "error", "[phone][Console ERROR] ..." matches because "Console" is literal, while "console"
     * would not.
     */
    public static final String REGEX_JS_HEAD = ".*(\\s[0-9][0-9]/[0-9][0-9]\\s+[0-9][0-9]:[0-9][0-9]:"
        + "[0-9][0-9]\\s+\\d*\\s+)?\\[(?:Console|Ace)\\s+(?i)(";
    /**
     * The lazy ".*?" stretches the inserted group only as far as the first "]" that lets the rest
     * match, and the final ".*" takes whatever follows on the line.
     */
    public static final String REGEX_JS_TAIL = ".*?)\\].*";
    /**
     * Unlike REGEX_JS_HEAD, this head is anchored with "^", has no "(?i)" and no optional
     * timestamp group, so the caller's fragment is case-sensitive and is captured as group 1.
     */
    public static final String INCREMENT_JS_HEAD = "^\\[\\w+]\\d{2}-\\d{2}\\s+"
            + "\\d{2}:\\d{2}:\\d{2}\\.\\d+\\s+\\d+\\s+\\d+\\s+(";
    /**
     * Nothing follows the lazy ".*?". Under find() or lookingAt() the group therefore ends right
     * after the inserted fragment, while matches() stretches it to the end of the line.
     */
    public static final String INCREMENT_JS_TAIL = ".*?)";


    /**
     * 增量日志匹配正则，适用于 D,W,I,E,F 级别
     */
    public static final Pattern INCREMENT_LOG_PATTERN =
        compile("^\\[\\w+]\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+\\s+\\d+\\s+\\d+\\s+[DWIEF]\\s+"
                + "(?:(?:A[\\da-z]{5}/.*)|(?:[\\da-z]{5}/(?:JSApp|Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|"
                + ".*\\[ArkRuntime Log]))"
                + "|(?:C[\\da-z]{5}/(?:Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|.*\\[ArkRuntime Log]))"
                + ")");

    /**
     * 匹配增量日志的DEBUG日志
     * P.S : D: Debug; uses for highlight quick filter
     */
    public static final Pattern INCREMENT_DEBUG_LOG =
            compile("^\\[\\w+]\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+\\s+\\d+\\s+\\d+\\s+D\\s+"
                    + "(?:(?:A[\\da-z]{5}/.*)|(?:[\\da-z]{5}/(?:JSApp|Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|"
                    + ".*\\[ArkRuntime Log]))"
                    + "|(?:C[\\da-z]{5}/(?:Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|.*\\[ArkRuntime Log]))"
                    + ")");

    /**
     * 匹配增量日志的WARNING日志
     * P.S : W: Warn; uses for highlight quick filter
     */
    public static final Pattern INCREMENT_WARNING_LOG =
            compile("^\\[\\w+]\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+\\s+\\d+\\s+\\d+\\s+W\\s+"
                    + "(?:(?:A[\\da-z]{5}/.*)|(?:[\\da-z]{5}/(?:JSApp|Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|"
                    + ".*\\[ArkRuntime Log]))"
                    + "|(?:C[\\da-z]{5}/(?:Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|.*\\[ArkRuntime Log]))"
                    + ")");

    /**
     * 匹配增量日志的INFO日志
     * P.S : I: Info; uses for highlight quick filter
     */
    public static final Pattern INCREMENT_INFO_LOG =
            compile("^\\[\\w+]\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+\\s+\\d+\\s+\\d+\\s+I\\s+"
                    + "(?:(?:A[\\da-z]{5}/.*)|(?:[\\da-z]{5}/(?:JSApp|Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|"
                    + ".*\\[ArkRuntime Log]))"
                    + "|(?:C[\\da-z]{5}/(?:Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|.*\\[ArkRuntime Log]))"
                    + ")");

    /**
     * 匹配增量日志的ERROR日志
     * P.S : E: Error; uses for highlight quick filter
     */
    public static final Pattern INCREMENT_ERROR_LOG =
            compile("^\\[\\w+]\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d+\\s+\\d+\\s+\\d+\\s+[EF]\\s+"
                    + "(?:(?:A[\\da-z]{5}/.*)|(?:[\\da-z]{5}/(?:JSApp|Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|"
                    + ".*\\[ArkRuntime Log]))"
                    + "|(?:C[\\da-z]{5}/(?:Ace:(?:\\s|\\s\\[[^]]+-\\(0\\)]\\s)\\[Engine Log]|.*\\[ArkRuntime Log]))"
                    + ")");
    /**
     * Standard-共享JS渲染引擎匹配正则
     */
    public static final Pattern ACE_LOG_PATTERN =
        compile("^\\[\\w+]\\[Ace +(?:DEBUG|WARNING|INFO|ERROR|FATAL)] {2}\\d{2}/\\d{2} \\d{2}:\\d{2}:\\d{2}[\\d ]+"
            + "\\[[^]]+-\\(0\\)] \\[Engine Log]");

    /**
     * JS DEBUG打印日志匹配正则，并过滤静默状态
     */
    public static final Pattern ACE_DEBUG_LOG = compile("^\\[\\w+]\\[Ace +DEBUG] {2}\\d{2}/\\d{2} "
            + "\\d{2}:\\d{2}:\\d{2}[\\d ]+\\[[^]]+-\\(0\\)] \\[Engine Log]");

    /**
     * JS INFO打印日志匹配正则，并过滤静默状态
     */
    public static final Pattern ACE_INFO_LOG = compile("^\\[\\w+]\\[Ace +INFO] {2}\\d{2}/\\d{2} "
            + "\\d{2}:\\d{2}:\\d{2}[\\d ]+\\[[^]]+-\\(0\\)] \\[Engine Log]");


    /**
     * JS WARNING打印日志匹配正则，并过滤静默状态
     */
    public static final Pattern ACE_WARNING_LOG = compile("^\\[\\w+]\\[Ace +WARNING] {2}\\d{2}/\\d{2} "
            + "\\d{2}:\\d{2}:\\d{2}[\\d ]+\\[[^]]+-\\(0\\)] \\[Engine Log]");

    /**
     * JS ERROR打印日志匹配正则，并过滤静默状态
     */
    public static final Pattern ACE_ERROR_LOG = compile("^\\[\\w+]\\[Ace +(?:ERROR|FATAL)] {2}\\d{2}/\\d{2} "
            + "\\d{2}:\\d{2}:\\d{2}[\\d ]+(?:(\\[[^]]+-\\(0\\)]))"
            + " \\[Engine Log]");

    /**
     * 文件地址匹配正则
     */
    public static final String HYPER_FILE_PATH =
        "(^|[\\W])(?<file>(?:\\p{Alpha}\\:|/)[0-9 a-z_A-Z @\\-\\\\./]+)";

    /**
     * Exactly three fractional digits are required here, unlike the incremental patterns above,
     * which accept any number with "\\d+".
     */
    public static final String DATE_TIME = "(?<time>\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}:\\d{2}\\.\\d{3})";
    /**
     * In ENGINE_LOG the date follows this group with no space. For "[phone][3]01-02 ...", the
     * first alternative takes "[phone]", the date then fails on "[", and backtracking selects
     * "[phone][3]".
     */
    public static final String DEVICE_TYPE = "(?:(?<device>\\[\\w+]|\\[\\w+]\\[\\d+]))";
    public static final String PID = "(?<pid>\\d+)";
    /**
     * ENGINE_LOG places this group before PID, so the first of the two numbers after the time is
     * captured as threadId.
     */
    public static final String THREAD_ID = "(?<threadId>\\d+)";
    /**
     * Accepts V and A as well, which the incremental patterns above do not.
     */
    public static final String PRIORITY = "(?<level>[VDIWEAF])";

    /**
     * ArkUI 日志匹配正则
     */
    public static final String ENGINE_LOG = String.format(Locale.ROOT, "^%s%s\\s+%s\\s+%s\\s+%s(.*)$",
            DEVICE_TYPE, DATE_TIME, THREAD_ID, PID, PRIORITY);

    /**
     * No flags are passed. A malformed literal would throw PatternSyntaxException while the class
     * initializes, so the first access to any field would fail with ExceptionInInitializerError.
     */
    private static Pattern compile(String patternStr) {
        return Pattern.compile(patternStr);
    }
}

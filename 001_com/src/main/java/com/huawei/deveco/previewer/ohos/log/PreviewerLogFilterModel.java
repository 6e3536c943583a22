/*
 * Classifies each previewer console line into a colour category and decides whether it is shown.
 * processLine first runs defineContentType, which reads compile output by ANSI colour codes or
 * keyword prefixes, and reads runtime output by the per-level patterns registered through
 * addPatternList. It then runs isFromUser, which applies the device-type, log-level and search
 * settings given through the setters. Classification keeps state across lines in logType,
 * nextLogType and isLogLineMatch, so lines must arrive in output order, and the visibility check
 * relies on the flag set for the same line just before. The level filter uses three patterns that
 * initPattern rebuilds lazily when the engine type or chosen level changes.
 */
package com.huawei.deveco.previewer.ohos.log;

import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.intellij.diagnostic.logging.LogFilter;
import com.intellij.diagnostic.logging.LogFilterListener;
import com.intellij.diagnostic.logging.LogFilterModel;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.jetbrains.annotations.NotNull;

/**
 * Preview log filter model
 *
 */
public class PreviewerLogFilterModel extends LogFilterModel {
    private static final Logger LOG = Logger.getInstance(PreviewerLogFilterModel.class);

    // 默认值
    private static final String SELECT_LOG_LEVEL = "<select log level>";
    /**
     * Placeholder stored by setDeviceType for null. judgeCaseLogLevel resets it to "" before
     * filtering.
     */
    private static final String SELECT_DEVICE_TYPE = "[<select device type>]";
    /**
     * Reluctant wildcard used in place of a level alternation when no level is chosen.
     */
    private static final String LAZY_MATCHING = ".*?";

    private static final String SYMBOL_FOR_OR = "|";
    private static final String RIGHT_BRACKET = ")";
    private static final String CLI_TYPE_COLON = ":";

    // 中间日志的十六进制结尾
    private static final String UNICODE_COLOR_END = "\033[39m";

    // 完整的日志
    private static final String[] LOG_LEVELS = new String[] {"Debug", "Info", "Warn", "Error", "Fatal"};

    // 简略的日志
    private static final String[] INCREMENT_LOG_LEVELS = new String[] {"D", "I", "W", "E", "F"};
    /**
     * Offset from the array length to the last index, so initPattern can close the alternation on
     * the final level.
     */
    private static final int SIZE_FLG = 1;

    // 中间日志的前缀要求选择是否和正则匹配
    private static final int LOG_MAX_PREFIX = 200;

    // 中间日志的十六进制开头
    private static final Pattern UNICODE_COLOR_PATTERN = Pattern.compile("\\s+\033\\[[0-9]{1,2}m");

    // 是普通日志长度 webpack-cli
    private static final ArrayList<String> WEBPACK_NORMAL_LOG_TYPES = new ArrayList<String>() {
        {
            add("ERROR");
            add("WARN");
            add("NOTE");
        }
    };

    // hilog中对应的颜色 webpack
    private static final Map<String, Key<String>> COMPILE_LOG_COLOR_MAP = new HashMap<String, Key<String>>() {
        {
            // ANSI foreground codes for red, yellow and blue, written without the leading escape
            // character. They still match in getParsedLogColor because String.trim strips the
            // escape, which is below the space character.
            put("[31m", LogKey.ERROR);
            put("[33m", LogKey.WARNING);
            put("[34m", LogKey.INFO);
        }
    };

    // 存放webpack和ace的log前缀
    private static final Map<String, Key<String>> LOG_KEY_MAP = new HashMap<String, Key<String>>() {
        {
            // Looked up with keys upper-cased in the English locale. Levels missing from the map
            // fall back to WARNING.
            put("NOTE", LogKey.INFO);
            put("WARN", LogKey.WARNING);
            put("ERROR", LogKey.ERROR);
            put("TypeError:", LogKey.ERROR);
            put("SyntaxError:", LogKey.ERROR);
        }
    };

    /**
     * Maps a level key to the patterns registered through addPatternList. A runtime line takes the
     * key of the first entry whose patterns find a match.
     */
    private final ConcurrentHashMap<@NotNull Key<String>, @NotNull List<Pattern>> patternsMap
            = new ConcurrentHashMap<>();
    /**
     * The three level-filter patterns built by initPattern. They are rebuilt when the engine type
     * or log level changes.
     */
    private final List<Pattern> patternList = new CopyOnWriteArrayList<>();
    private List<LogFilterListener> listeners = ContainerUtil.createLockFreeCopyOnWriteList();

    private String oldEngine;
    /**
     * Flipped on every updateCustomFilter call. When true, isFromUser shows every line that passes
     * the list-box and compile-noise checks.
     */
    private boolean isUser = true;
    /**
     * Result of the latest logLevelMatch call. isFromUser reads it right after defineContentType
     * has run for the same line.
     */
    private boolean isLogLineMatch = false;
    private boolean isRegex;
    /**
     * Scratch result written from inside the lambda in regexOrSearchLog.
     */
    private boolean isMatch;

    /**
     * Set by setlogLevelRegxTemplate. The head and tail are wrapped around the level alternation
     * to form the third pattern.
     */
    private String levelRegexTempHead;
    private String levelRegexTempTail;
    private String deviceType = "";
    private String logLevel = "";
    private String searchText = "";
    private String customFilter;

    /**
     * Type of the last classified compile line. nextLogType keeps it for later lines of the same
     * coloured block that carry no parsable marker.
     */
    private Key<String> logType;
    private Key<String> nextLogType;

    /**
     * Returns null once the project is disposed, so callers must check the result.
     */
    public static PreviewerLogFilterModel getInstance(Project project){
        if(project.isDisposed()){
            return null;
        }
        return project.getService(PreviewerLogFilterModel.class);
    }

    public String getCustomFilter(){
        return customFilter;
    }
    /**
     * Add log filter listener.
     *
     * @param logFilterListener logFilterListener listener
     */
    @Override
    public void addFilterListener(LogFilterListener logFilterListener) {
        listeners.add(logFilterListener);
    }

    /**
     * Remove log filter listener.
     *
     * @param logFilterListener logFilterListener listener
     */
    @Override
    public void removeFilterListener(LogFilterListener logFilterListener) {
        listeners.remove(logFilterListener);
    }

    /**
     * Get log filter list.
     *
     * @return List<? extends LogFilter> log filter list
     */
    @Override
    public List<? extends LogFilter> getLogFilters() {
        return Collections.emptyList();
    }

    @Override
    public boolean isFilterSelected(LogFilter logFilter) {
        return false;
    }

    @Override
    public void selectFilter(LogFilter logFilter) {
    }

    /**
     * Process the log returns.
     *
     * @param line the log content to be processed
     */
    @NotNull
    @Override
    public LogFilterModel.MyProcessingResult processLine(String line) {
        // Order matters here: defineContentType may update isLogLineMatch and the stored log
        // types, and isFromUser reads them for this same line.
        Key<String> key = defineContentType(line);
        boolean isApplicable = isFromUser(line);
        return new LogFilterModel.MyProcessingResult(key, isApplicable, null);
    }

    @Override
    public void updateCustomFilter(String filter) {
        super.updateCustomFilter(filter);
        this.customFilter = filter;
        // Each call inverts the flag. Consecutive calls therefore alternate between showing all
        // filtered lines and showing only lines that matched a registered level pattern.
        this.isUser = !this.isUser;
        for (LogFilterListener listener : listeners) {
            listener.onTextFilterChange();
        }
    }

    /**
     * A line is shown only if it passes the device, level and search filters and is not a bare
     * compile prefix. Beyond that, either isUser must be set, or the line must be non-empty and
     * have matched a registered level pattern.
     */
    private boolean isFromUser(String log) {
        if (!judgmentListBox(log)) {
            return false;
        }

        if (isOnlyCompileOrColorChar(log.trim())) {
            return false;
        }

        if (isUser) {
            // 当前为筛选条件
            return true;
        } else {
            // 默认条件
            if (StringUtil.isEmpty(log)) {
                return false;
            } else {
                if (isLogLineMatch) {
                    return true;
                }
                return false;
            }
        }
    }

    private boolean isOnlyCompileOrColorChar(String log) {
        if (!log.startsWith("[Compile Result]")) {
            return false;
        }
        // Removes the prefix, then ANSI codes such as "[31m" and any escape character. For
        // example, "[Compile Result] \033[39m" reduces to empty, so the line is hidden.
        String logAfterRep = log.replace("[Compile Result] ", "").trim()
                .replaceAll("\\[[0-9]{1,2}m", "").replace(String.valueOf((char) 27), "");
        return logAfterRep.trim().isEmpty();
    }

    /**
     * set device type for log filtering
     *
     * @param type TARGET_DEVICE_TYPES
     */
    public void setDeviceType(String type) {
        // Null becomes the placeholder rather than the empty string; both count as no selection.
        if (null == type) {
            deviceType = SELECT_DEVICE_TYPE;
        } else {
            deviceType = type;
        }
    }

    /**
     * input searching text for log filtering
     *
     * @param text the string user input
     */
    public void setSearchText(String text) {
        // Null is ignored and the previous text is kept. In plain mode an empty text matches every
        // line, since every string contains "".
        if (null != text) {
            searchText = text;
        }
    }

    /**
     * whether to search based on regular expressions
     *
     * @param isRegex whether to search based on regular expressions
     */
    public void setRegexType(boolean isRegex) {
        this.isRegex = isRegex;
    }

    /**
     * set log level for log filtering
     *
     * @param level logLevel
     */
    public void setLogLevel(String level) {
        if (null == level) {
            logLevel = SELECT_LOG_LEVEL;
        } else {
            logLevel = level;
        }
    }

    /**
     * The level and device check runs only when at least one of the two is chosen. The search
     * check always runs.
     */
    public boolean judgmentListBox(String log) {
        // 选择非语法过滤和搜索过滤
        if (!isNeitherSelected() && !judgeCaseLogLevel(log.trim(), logLevel)) {
            return false;
        }

        // 日志内容解析
        return regexOrSearchLog(log);
    }

    /**
     * Add list of patterns.
     *
     * @param level log level
     * @param patterns Keyword of mapping relationship corresponding to log level
     */
    public void addPatternList(Key<String> level, List<Pattern> patterns) {
        // Null or empty input is ignored, so this method never stores an empty list.
        if (Objects.isNull(level) || Objects.isNull(patterns) || patterns.isEmpty()) {
            return;
        }
        // The first call for a level copies the argument into a new list. Later calls append to
        // it, skipping patterns already present; since Pattern does not override equals, this
        // compares instances, not regex text.
        List<Pattern> currentList = this.patternsMap.get(level);
        if (Objects.isNull(currentList) || currentList.isEmpty()) {
            List<Pattern> list = new ArrayList<>(patterns);
            this.patternsMap.put(level, list);
            return;
        }
        for (Pattern pattern : patterns) {
            if (!currentList.contains(pattern)) {
                currentList.add(pattern);
            }
        }
    }

    /**
     * Clear the list of log levels to be filtered
     */
    public void clearPatternList() {
        this.patternsMap.clear();
    }

    /**
     * set current engine type.
     *
     * @param type engineType
     */
    public void setCurrentEngineType(String type) {
        this.currentEngineType = type;
    }

    private String currentEngineType;

    /**
     * set level regex template.
     *
     * @param tempHead templateHead
     * @param tempTail templateTail
     */
    public void setlogLevelRegxTemplate(@NotNull String tempHead, @NotNull String tempTail) {
        this.levelRegexTempHead = tempHead;
        this.levelRegexTempTail = tempTail;
    }

    /**
     * Define the type of log level.
     *
     * @param line log row
     */
    private Key<String> defineContentType(String line) {
        // Checks previewer warning lines, then compile output, then runtime output. With no
        // registered patterns, every other line is treated as an error.
        if (line.startsWith("[DevEcoPreviewerLOGWARN]")) {
            return LogKey.WARNING;
        }
        // 编译中
        if (line.contains("[Compile Result] ")) {
            return getCompiledLogContentType(line);
        }
        if (Objects.nonNull(patternsMap) && !patternsMap.isEmpty()) {
            // 运行起来，匹配log级别
            return logLevelMatch(line, this.patternsMap);
        }
        return LogKey.ERROR;
    }

    // 处理webpack-cli 和 ace的中间日志
    private Key<String> getParsedLogColor(@NotNull String line) {
        // Webpack CLI lines have their leading bracket tag passed through
        // PropertyUtil.replaceHeadBracket before the colour code is checked. An unknown colour
        // yields WARNING.
        String trimLine = line.trim();
        if (trimLine.startsWith("[webpack-cli]")) {
            trimLine = PropertyUtil.replaceHeadBracket(trimLine).trim();
        }

        for (Map.Entry<String, Key<String>> entry : COMPILE_LOG_COLOR_MAP.entrySet()) {
            if (trimLine.startsWith(entry.getKey())) {
                return entry.getValue();
            }
        }
        return LogKey.WARNING;
    }

    // 判断log是不是最后一个片段
    private boolean isLogColorEnd(@NotNull String line) {
        // Trailing whitespace is trimmed first, so a reset code followed by spaces still ends a
        // block.
        return line.trim().endsWith(UNICODE_COLOR_END);
    }

    // 获取正在编译的log类型
    private Key<String> getCompiledLogContentType(@NotNull String line) {
        // 日志是编译错误提示时直接返回ERROR
        if (line.equals(PreviewPrompt.message("provider.compile.error"))) {
            // Compared against the whole line, so only the exact localized message qualifies.
            return LogKey.ERROR;
        }

        // 去除前面的标志性前缀，得到中间的字符串
        String logLine = PropertyUtil.replaceHeadBracket(line); // webpack-cli
        // Only the first 50 characters of the remainder are searched for whitespace followed by an
        // escape and a one- or two-digit colour code.
        String matchLog = logLine;
        // 只在前50个字符中查找颜色编码
        if (matchLog.length() > 50) {
            matchLog = matchLog.substring(0, 50);
        }

        // 拿十六进制方法
        if (UNICODE_COLOR_PATTERN.matcher(matchLog).find()) {
            // A coloured line that also ends with the reset code reuses nextLogType saved by an
            // earlier line. Any other coloured line sets both stored types from its colour.
            if (isLogColorEnd(line)) {
                return nextLogType;
            }
            this.logType = getParsedLogColor(logLine);
            this.nextLogType = this.logType;
            return this.logType;
        }

        // 通过颜色都拿不到，拿关键字
        return defineCompiledContentType(logLine);
    }

    // 提取关键字的方法
    private Key<String> defineCompiledContentType(@NotNull String logLine) {
        // Reached only when no colour code was found in the first 50 characters.
        LOG.info("Failed to parse the log color through Unicode encoding.");

        // 判断是不是普通日志和webpack日志
        // 去除[webpack-cli] 普通日志不带[] 且长度清楚
        if (logLine.trim().startsWith("[webpack-cli]")) {
            String cliLine = PropertyUtil.replaceHeadBracket(logLine).trim();
            if (isUnconventionalErrorLog(cliLine)) {
                return LogKey.ERROR;
            }

            // Keeps at most the first six characters, the length of "ERROR:", then drops a
            // trailing colon. For example, "WARN: x" trims to "WARN:", then "WARN", which maps to
            // WARNING.
            if (cliLine.length() > "ERROR:".length()) {
                cliLine = cliLine.substring(0, "ERROR:".length()).trim();
            }
            if (cliLine.endsWith(CLI_TYPE_COLON)) {
                cliLine = cliLine.substring(0, cliLine.length() - 1);
            }
            if (isNormalLogContain(cliLine)) {
                return getOrDefaultType(cliLine);
            }
        }

        if (isUnconventionalErrorLog(logLine)) {
            return LogKey.ERROR;
        }

        // 自己的webpack和ace的日志文件
        if (isAceWebpackLevelLog(logLine)) {
            // hasLogTypeFromIndex has already stored the matched type in logType.
            return this.logType;
        }

        // 解析不了，看看是不是上一条log如果是行末输出上一条
        if (Objects.isNull(this.nextLogType)) {
            // With no earlier coloured or keyword line, WARNING is the fallback. Otherwise the
            // line inherits the previous type.
            LOG.info("Failed to parse the log color in Unicode or character string matching mode.");
            return LogKey.WARNING;
        } else {
            return this.nextLogType;
        }
    }

    // 判断是ace-loader默认的日志
    private boolean isAceWebpackLevelLog(String logLine) {
        // ace-loader
        if (logLine.startsWith("ETS:")
                && logLine.length() > 9
                && hasLogTypeFromIndex(logLine, 4, 9)) {
            // For example, "ETS:ERROR x" holds "ERROR" at characters 4 to 9, and "ArkTS:WARN: x"
            // holds "WARN:" at characters 6 to 11, which becomes "WARN" once the colon is dropped.
            return true;
        }

        if (logLine.startsWith("ArkTS:")
                && logLine.length() > 11
                && hasLogTypeFromIndex(logLine, 6, 11)) {
            return true;
        }

        // 自己写的cli
        if (logLine.length() > 5 && hasLogTypeFromIndex(logLine, 0, 5)) {
            // The last check reads the first five characters, so "NOTE: x" is recognised as NOTE.
            return true;
        }

        return false;
    }

    // 判断没有警告和错误前缀的日志
    private boolean isUnconventionalErrorLog(@NotNull String logLine) {
        String trimLog = logLine.trim();
        if (!trimLog.startsWith("TypeError:") && !trimLog.startsWith("SyntaxError:")) {
            return false;
        }
        // Besides answering, this sets both stored types to ERROR, so following unmarked lines
        // inherit it.
        this.logType = LogKey.ERROR;
        this.nextLogType = this.logType;
        return true;
    }

    private boolean hasLogTypeFromIndex(String logLine, int startIndex, int endIndex) {
        if (Objects.isNull(logLine)) {
            return false;
        }

        // Out-of-range indexes return false instead of letting substring throw.
        if (startIndex < 0 || startIndex > endIndex || endIndex > logLine.length()) {
            return false;
        }

        String level = logLine.substring(startIndex, endIndex).trim();
        if (level.endsWith(CLI_TYPE_COLON)) {
            level = level.substring(0, level.length() - 1);
        }
        if (isNormalLogContain(level)) {
            // getOrDefaultType also stores the type in logType and nextLogType.
            this.logType = getOrDefaultType(level);
            return true;
        }

        return false;
    }

    // 判断webpack的高亮中间日志对应的种类
    private Key<String> getOrDefaultType(String level) {
        // Upper-casing in the English locale keeps the lookup independent of the default locale.
        this.logType = LOG_KEY_MAP.getOrDefault(level.toUpperCase(Locale.ENGLISH), LogKey.WARNING);
        this.nextLogType = this.logType;
        return this.logType;
    }

    // 判断是不是普通的带警告的前缀（嵌层关系make方法调webpack，webpack调cli）
    private boolean isNormalLogContain(String logLine) {
        // Case-insensitive test against ERROR, WARN and NOTE only. "TypeError:" style prefixes are
        // handled by isUnconventionalErrorLog.
        return WEBPACK_NORMAL_LOG_TYPES.contains(logLine.toUpperCase(Locale.ENGLISH));
    }

    /**
     * log level matching.
     *
     * @param line            log row
     * @param logPatternMap   log mapping relationship
     * @return Log level filter results
     */
    private Key<String> logLevelMatch(String line, ConcurrentHashMap<Key<String>, List<Pattern>> logPatternMap) {
        // ConcurrentHashMap gives no key order, so when a line matches patterns of several levels,
        // which key wins is not fixed.
        for (Key<String> key : logPatternMap.keySet()) {
            List<Pattern> patterns = logPatternMap.get(key);
            // A key with a null or empty list ends the search with ERROR and leaves isLogLineMatch
            // unchanged.
            if (Objects.isNull(patterns) || patterns.isEmpty()) {
                return LogKey.ERROR;
            }
            // After the loop, isLogLineMatch holds the result for the last key tried, which is
            // false when nothing matched.
            this.isLogLineMatch = isLevelMatch(line, patterns);
            if (this.isLogLineMatch) {
                return key;
            }
        }
        return LogKey.ERROR;
    }

    // 判断日志行是否匹配正则
    private boolean isLevelMatch(String line, List<Pattern> patternList) {
        // 匹配日志级别
        for (Pattern pattern : patternList) {
            // A null pattern ends the check with false even if later patterns would match.
            if (Objects.isNull(pattern)) {
                return false;
            }
            // find looks for a match anywhere in the line, not a whole-line match.
            if (pattern.matcher(line).find()) {
                return true;
            }
        }
        return false;
    }

    private boolean judgeCaseLogLevel(String log, String logType) {
        // Placeholders become "" here, so the prefix test and the pattern build treat them as no
        // selection.
        if (SELECT_DEVICE_TYPE.equals(deviceType)) {
            setDeviceType("");
        }
        if (SELECT_LOG_LEVEL.equals(logType)) {
            setLogLevel("");
        }

        // An empty device type always passes, since every string starts with "".
        if (!judgeCaseDeviceType(log.trim(), deviceType)) {
            return false;
        }

        // "js" is used when no engine type is set. An empty list, or a change of engine or level
        // since the last build, triggers initPattern.
        String engineType = StringUtil.isEmpty(this.currentEngineType) ? "js" : this.currentEngineType;

        if (this.patternList.isEmpty() || !engineType.equals(oldEngine) || !logLevel.equals(oldLevel)){
            initPattern(engineType);
        }

        if (!this.patternList.isEmpty()) {
            return this.patternList.stream().anyMatch(pattern -> {
                String trimLog = log;
                // Only the first 200 characters are tested, which bounds regex work on very long
                // lines.
                if (log.length() > LOG_MAX_PREFIX) {
                    trimLog = log.substring(0, LOG_MAX_PREFIX);
                }
                return pattern.matcher(trimLog).find();
            });
        }
        return false;
    }

    private String oldLevel;
    private Pattern searchPattern;

    private boolean regexOrSearchLog(String log) {
        isMatch = false;
        // In regex mode the search text is compiled on the UI thread for every line, and
        // invokeAndWait blocks the caller until that finishes. Invalid syntax counts as no match.
        if (isRegex) {
            ApplicationManager.getApplication().invokeAndWait(() -> {
                try {
                    searchPattern = Pattern.compile(searchText);
                    if (searchPattern.matcher(log).find()) {
                        isMatch = true;
                    }
                } catch (PatternSyntaxException e) {
                    searchPattern = null;
                }
            });
        } else {
            // Plain search is case-sensitive.
            if (log.contains(searchText)) {
                isMatch = true;
            }
        }
        return isMatch;
    }

    private void initPattern(String engineType) {
        this.oldEngine = engineType;
        this.oldLevel = logLevel;
        // logIndex starts past the end. Without a recognised level nothing is appended, and the
        // group falls back to the lazy wildcard.
        int logIndex = LOG_LEVELS.length;
        this.patternList.clear();
        StringBuffer levelsBuffer = new StringBuffer();

        for (int i = 0; i < LOG_LEVELS.length; i++) {
            // 完整匹配下标
            if (LOG_LEVELS[i].trim().equals(logLevel.trim()) || INCREMENT_LOG_LEVELS[i].trim().equals(logLevel.trim())) {
                logIndex = i;
                levelsBuffer.append("(?:" + LOG_LEVELS[i] + SYMBOL_FOR_OR + INCREMENT_LOG_LEVELS[i] + SYMBOL_FOR_OR);
            }

            if (logIndex <= i) {
                if (i < LOG_LEVELS.length - SIZE_FLG) {
                    levelsBuffer.append(LOG_LEVELS[i] + SYMBOL_FOR_OR + INCREMENT_LOG_LEVELS[i] + SYMBOL_FOR_OR);
                }

                if (i == LOG_LEVELS.length - SIZE_FLG) {
                    levelsBuffer.append(LOG_LEVELS[i] + SYMBOL_FOR_OR + INCREMENT_LOG_LEVELS[i] + RIGHT_BRACKET);
                }
            }
        }

        // Allows an optional date, time and number before a "[Console" or "[Ace" tag. (?i) makes
        // the level part case-insensitive.
        String regex
                = ".*(\\s[0-9][0-9]/[0-9][0-9]\\s+[0-9][0-9]:[0-9][0-9]:[0-9][0-9]"
                + "\\s+\\d*\\s+)?\\[(?:Console|Ace)\\s+(?i)("
                + ("".equals(logLevel) ? LAZY_MATCHING : (levelsBuffer.toString() + LAZY_MATCHING ))
                + ".*?)\\].*";

        // Anchored at the start: a bracketed word tag, month-day, a time with fraction, two
        // numeric fields, then the level.
        String incrementRegex = "^\\[\\w+]\\d{2}-\\d{2}\\s+\\d{2}:\\d{2}:\\d{2}\\.\\d+"
                + "\\s+\\d+\\s+\\d+\\s+("
                + ("".equals(logLevel) ? LAZY_MATCHING : (levelsBuffer.toString() + LAZY_MATCHING))
                + ".*?)";

        // The head and tail come only from setlogLevelRegxTemplate, so it is expected to be called
        // before filtering.
        String otherRegex = this.levelRegexTempHead + ("".equals(logLevel) ? LAZY_MATCHING
                        : (levelsBuffer.toString() + LAZY_MATCHING))
                + this.levelRegexTempTail;
        this.patternList.add(Pattern.compile(regex));
        this.patternList.add(Pattern.compile(incrementRegex));
        this.patternList.add(Pattern.compile(otherRegex));


    }

    // deviceType filter
    private boolean judgeCaseDeviceType(String log, String type) {

        // The type is also tried fully upper-cased and lower-cased. For example, "Abc" matches
        // lines starting with "Abc", "ABC" or "abc", but not "aBc".
        return  log.startsWith(type) || log.startsWith(type.toUpperCase(Locale.ENGLISH))
                || log.startsWith(type.toLowerCase(Locale.ENGLISH));
    }

    // neither drop-down button is selected
    private boolean isNeitherSelected() {
        // For both lists, the placeholder or an empty value counts as not selected.
        return isDeviceTypeEmpty() && isLogLevelEmpty();
    }

    private boolean isDeviceTypeEmpty(){
        return deviceType.equals(SELECT_DEVICE_TYPE) || "".equals(deviceType);
    }

    private boolean isLogLevelEmpty(){
        return logLevel.equals(SELECT_LOG_LEVEL) || "".equals(logLevel);
    }
}

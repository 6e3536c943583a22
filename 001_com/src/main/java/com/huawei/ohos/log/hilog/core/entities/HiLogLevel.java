package com.huawei.ohos.log.hilog.core.entities;

import java.util.Locale;
import java.util.Optional;

/**
 * hilog日志级别
 */
public enum HiLogLevel {
    /**
     * The priority numbers come from LevelInt. priorityChar is the single letter used in log lines
     * and matched by getByPriorityString.
     */
    VERBOSE(LevelInt.VERBOSE.getValue(), "verbose", 'V'),
    DEBUG(LevelInt.DEBUG.getValue(), "debug", 'D'),
    INFO(LevelInt.INFO.getValue(), "info", 'I'),
    WARN(LevelInt.WARN.getValue(), "warn", 'W'),
    ERROR(LevelInt.ERROR.getValue(), "error", 'E'),
    FATAL(LevelInt.FATAL.getValue(), "fatal", 'F'),
    ASSERT(LevelInt.ASSERT.getValue(), "assert", 'A');

    private final Integer priority;
    private final String stringValue;
    private final Character priorityChar;

    // [Console ****] prefix length
    private static final int PREVIEWER_API8_LOG_PREFIX_LEN = "[Console".length();

    HiLogLevel(int priority, String stringValue, char priorityChar) {
        this.priority = priority;
        this.stringValue = stringValue;
        this.priorityChar = priorityChar;
    }

    public Integer getPriority() {
        return priority;
    }

    public String getStringValue() {
        return stringValue;
    }

    public Character getPriorityChar() {
        return priorityChar;
    }

    /**
     * Get the corresponding hilog level by string
     *
     * @param stringValue string value
     * @return log level
     */
    public static Optional<HiLogLevel> getByStringValue(String stringValue) {
        // The input is lowercased with Locale.ROOT before comparing, so "DEBUG" and "Debug" both
        // find DEBUG; every stringValue is lowercase.
        for (HiLogLevel val : values()) {
            if (val.stringValue.equals(stringValue.toLowerCase(Locale.ROOT))) {
                return Optional.of(val);
            }
        }
        return Optional.empty();
    }

    /**
     * Get the corresponding log level by Priority String
     *
     * @param priorityString priority String
     * @return log level
     */
    public static Optional<HiLogLevel> getByPriorityString(String priorityString) {
        if (priorityString == null || priorityString.length() <= 0) {
            return Optional.empty();
        }
        // Only the first character counts, and the match is case-sensitive: "W" and "Warn" give
        // WARN, while "w" gives empty.
        for (HiLogLevel val : values()) {
            if (val.priorityChar == priorityString.charAt(0)) {
                return Optional.of(val);
            }
        }
        return Optional.empty();
    }

    /**
     * Get LitePreviewer Log level
     * @param liteLogLevel LiteLogLevel
     * @return HiLogLevel
     */
    public static Optional<HiLogLevel> getLitePreviewerLogLevel(String liteLogLevel) {
        // remove [ and ] characters
        int len = liteLogLevel.length();
        // Expects "[Console Level]". "[Console Debug]" becomes "Console Debug", and the second
        // word, "Debug", maps to DEBUG. Fewer than two words gives empty.
        String consoleLogLevel = liteLogLevel.substring(1, len - 1);
        String[] logLevel = consoleLogLevel.split(" ");

        if (logLevel.length < 2) {
            return Optional.empty();
        }

        return HiLogLevel.getByStringValue(logLevel[1].toLowerCase(Locale.ROOT));
    }

    /**
     * Get API8 Previewer Log level
     * @param logLevel input level info
     * @return HiLogLevel
     */
    public static Optional<HiLogLevel> getApi8PreviewerLogLevel(String logLevel) {
        // remove [Console prefix and trailing ]
        int len = logLevel.length();
        // Skips the 8 characters of "[Console" and drops the closing bracket; trim removes the one
        // or more spaces that API8_LOG_LEVEL allows. "[Console WARNING]" yields "WARNING", which
        // is renamed below because no level has the stringValue "warning".
        String log = logLevel.substring(HiLogLevel.PREVIEWER_API8_LOG_PREFIX_LEN, len - 1).trim();

        if ("WARNING".equals(log)) {
            log = "WARN";
        }

        return HiLogLevel.getByStringValue(log.toLowerCase(Locale.ROOT));
    }

    /**
     * Get AceLitePreviewer Log level
     * @param aceLiteLogLevel aceLiteLogLevel input level info
     * @return HiLogLevel
     */
    public static Optional<HiLogLevel> getAceLitePreviewerLogLevel (String aceLiteLogLevel) {
        // remove [ and ] characters
        int len = aceLiteLogLevel.length();
        // "[ERROR]" becomes "ERROR", which maps to ERROR.
        String logLevel = aceLiteLogLevel.substring(1, len - 1);

        return HiLogLevel.getByStringValue(logLevel.toLowerCase(Locale.ROOT));
    }

    enum LevelInt {
        VERBOSE(2),
        DEBUG(3),
        INFO(4),
        WARN(5),
        ERROR(6),
        FATAL(8),
        ASSERT(9);

        private int value;

        LevelInt(int val) {
            this.value = val;
        }

        public int getValue() {
            return value;
        }
    }
}

/*
 * Holds shared constants: the tool window title, the folder names that CodeCheckUtil joins into
 * {basePath}/.idea/code-linter, result and log file names, command-line flag words and response
 * type keys.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.huawei.tools.idea.codecheck.i18n.CodeCheckBundle;

/**
 * Constant class
 *
 */
public final class Constant {
    public static final String TOOL_WINDOW_ID = "Code Linter";

    public static final String CODE_CHECK = "Code Linter";

    // project cache directory
    public static final String DOT_IDEA = ".idea";
    /**
     * Folder created inside DOT_IDEA by CodeCheckUtil.createProjectCacheDir.
     */
    public static final String PROJECT_CACHE_DIRECTORY = "code-linter";

    public static final String MODULE_CONFIG_PATH = "modules";

    // displayed default value of select box (ComboBox)
    public static final String ALL = "All";

    // UI table configuration value
    public static final int TABLE_ROW_HEIGHT = 25;

    // file encode type
    public static final String UTF8 = "UTF-8";

    // String Constant
    public static final String EMPTY_STR = "";
    public static final String OUTPUT_FILE_NAME = "output.json";
    /**
     * Name of the file that CodeCheckUtil.createDetectTxt writes inside each engine's result
     * folder.
     */
    public static final String DETECT_JSON = "detect.json";
    public static final String CODE_LINTER_LOG = "codelinter.log";
    /**
     * Resolved from the message bundle once, when the class loads, so it keeps the locale in
     * effect at that time.
     */
    public static final String TASK_TITLE = CodeCheckBundle.message("check.state.running");

    // 拼接命令字符串
    public static final String CMD_CONFIG = "--config";
    /**
     * The file written to DETECT_JSON is what a --source argument would name; these values are
     * flag words only, not full arguments.
     */
    public static final String CMD_DETECT_FILE = "--source";
    public static final String CMD_DETECT_OUTPUT = "--output";
    public static final String CMD_PARAM = "--param";
    public static final String CMD_IN_IDE = "--inIde";
    public static final String CMD_FIX = "--fix";
    public static final String CMD_FIX_ALL = "--fixAll";
    public static final String CMD_IS_OHPM = "--ohpm";
    public static final String CMD_PROJECT_PATH = "--projectPath";

    // 不可随意改变的字符串
    public static final String EMPTY_RULE_CONTENT = "No content";
    public static final String RESP_TYPE_RESULTS = "results";
    public static final String RESP_TYPE_MESSAGE = "message";

    private Constant() {
    }
}

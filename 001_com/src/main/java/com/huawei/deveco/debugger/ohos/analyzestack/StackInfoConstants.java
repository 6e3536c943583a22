/*
 * Holds the result labels that the stack parsers return when classifying a line or module, the
 * regular expressions that test a line's trailing parenthesised location, and the numeric offsets
 * used when resolving source-map locations.
 */
package com.huawei.deveco.debugger.ohos.analyzestack;

import java.util.regex.Pattern;

/**
 * js stack info constant.
 */
public class StackInfoConstants {
    protected static final String INCORRECT_FORMAT = "Incorrect path format";
    protected static final String NOT_STACK = "Not a stack";
    protected static final String JAVA = "java";
    protected static final String RELEASE = "Release";
    protected static final String DEBUG = "Debug";
    protected static final String NOT_DECIDED = "Not_Decided";
    protected static final Pattern NEED_PARSED_PATTERN = Pattern.compile("\\([^\\)]*\\)\\s*$");
    /**
     * All three patterns are anchored at the end of the line and allow trailing whitespace. This
     * one requires a path followed by two numeric fields, as in "(a/b.js:12:5)".
     */
    protected static final Pattern PATH_PATTERN = Pattern.compile("\\([^\\)]*:[0-9]+:[0-9]+\\)\\s*$");
    protected static final Pattern JAVA_STACK_PATTERN = Pattern.compile("\\([^\\)]*.java:[0-9]+\\)\\s*$");
    protected static final String STAGE_MODE = "stageMode";
    protected static final String FA_MODE = "faMode";
    protected static final String FA_MODE_JS = "faMode_js";
    protected static final String FA_MODE_ETS = "faMode_ets";
    protected static final String NO_MODULE = "neither";
    protected static final int PANDA_ETS_OFFSET = 1;
    protected static final int PANDA_JS_OFFSET = 15;
    /**
     * Added to every resolved source line in initSourceInfo.
     */
    protected static final int SOURCE_LINE_OFFSET = 1;
    protected static final int API_VERSION = 8;
    protected static final String COLON = ":";
    protected static final String SPACE = " ";
    protected static final String LEFT_BRACKET = "(";
    protected static final String RIGHT_BRACKET = ")";
}

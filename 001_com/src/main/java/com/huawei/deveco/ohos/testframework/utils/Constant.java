/*
 * Holds shared constants for the OpenHarmony test tooling: testing type codes, path fragments that
 * locate ohosTest sources and List.test entry files, source suffixes, test function names,
 * configuration and JSON keys, separators and validation patterns. Nested classes group the
 * Node.js setting keys and executable names, and the kinds of test method.
 */
package com.huawei.deveco.ohos.testframework.utils;

import java.util.regex.Pattern;

/**
 * Common constant values in test
 */
public class Constant {
    /**
     * These are testing type codes for JS and ETS; the launch executor's package check compares
     * against type 0, which has no named constant here.
     */
    public static final int TESTING_JS = 1;
    public static final int TESTING_ETS = 2;
    public static final String DOT = ".";
    public static final String PARENTHESES_PAIR = "()";
    public static final String COLON_SLASH_SLASH = "://";
    public static final String SLASH = "/";
    public static final String DOT_SLASH = "./";
    public static final String DOT_DOT_SLASH = "../";
    /**
     * In Java source this literal is a single backslash character.
     */
    public static final String BLACKS_SLASH = "\\";
    public static final String SINGLE_QUOTATION_MARK = "'";
    /**
     * This separator joins describe names into the comma-separated JS suite name.
     */
    public static final String COMMA = ",";
    /**
     * The launch executor uses this value both as the empty runner and as the result for "no
     * describe found".
     */
    public static final String EMPTY_STRING = "";
    public static final String LIST_TEST_JS = "List.test.js";
    public static final String LIST_TEST_ETS = "List.test.ets";
    /**
     * The directory fragments begin with a slash, so they match as whole path segments inside
     * module paths; the two test-directory fragments below have no trailing slash.
     */
    public static final String OHOSTEST_DIRECTORY_PART = "/src/ohosTest/";
    public static final String JTEST_DIRECTORY_PART = "/src/test/";
    public static final String MAIN_DIRECTORY_PART = "/src/main/";
    public static final String JS_DIRECTORY_PART = "/src/ohosTest/js/";
    public static final String ETS_DIRECTORY_PART = "/src/ohosTest/ets/";
    public static final String JS_TEST_DIRECTORY_PART = "/src/ohosTest/js/test";
    public static final String ETS_TEST_DIRECTORY_PART = "/src/ohosTest/ets/test";
    public static final String TEST_DIRECTORY_PART = "test/";
    /**
     * This path is ETS_TEST_DIRECTORY_PART followed by "/" and LIST_TEST_ETS, and the JS path
     * above follows the same layout.
     */
    public static final String LIST_TEST_JS_PATH_PART = "/src/ohosTest/js/test/List.test.js";
    public static final String LIST_TEST_ETS_PATH_PART = "/src/ohosTest/ets/test/List.test.ets";
    public static final String JS_DOT_SUFFIX = ".js";
    public static final String ETS_DOT_SUFFIX = ".ets";
    public static final String TS_DOT_SUFFIX = ".ts";
    /**
     * These are the names of the suite and case calls inside test sources.
     */
    public static final String ACE_TEST_DESCRIBE = "describe";
    public static final String ACE_TEST_IT = "it";
    public static final String OHOS_RUNNER = "OpenHarmonyTestRunner";
    public static final String TEMPLATE_NAME_SUFFIX = "Test";
    public static final String OHOS_TEST = "ohosTest";
    public static final String FA_MODE = "faMode";
    public static final String STAGE_MODE = "stageMode";
    public static final String PRODUCT = "default";
    public static final String NO_HAP_EXISTS = "The local package does not exist.";
    /**
     * Names must start with a letter followed by at least one dot, underscore, digit or letter, so
     * "a1" passes while "a" and "1a" fail; this is stricter than the executor's describe pattern,
     * which allows a leading digit.
     */
    public static final Pattern JS_REGEX_PATTERN = Pattern.compile("^[a-zA-Z][\\.\\_0-9a-zA-Z]+$");
    public static final int API_9 = 9;
    public static final int API_8 = 8;
    public static final String JS = "js";
    public static final String ETS = "ets";
    public static final String LANGUAGE = "Language";
    public static final String MODULE_TYPE = "moduleType";
    public static final String MODEL_TYPE = "modelType";

    public static final String ONE_SPACE = " ";
    public static final String LEFT_BRACKET = "(";

    /**
     * Used as a whole-string match, this accepts positive integers without leading zeros, such as
     * "1" or "30", and rejects "0" and "05".
     */
    public static final String TIMEOUT_REGEX = "[1-9][0-9]*";

    public static final String TEST_BAR_TYPE = "test_type";
    public static final String TESTING_TYPE = "TESTING_TYPE";
    public static final String KEEP_DATA = "KEEP_DATA";
    public static final String TIMEOUT = "TIMEOUT";

    public static final String FILE = "File";
    public static final String STRING_TRUE = "true";
    public static final String ERROR = "error";
    public static final String STATUS = "status";
    public static final String FAILED = "failed";
    public static final String SID = "10014";
    public static final String VERSION = "1.0.0";
    public static final String STAGE = "stage";
    public static final String IS_DISTRIBUTED = "isDistributed";
    public static final String IS_DEBUG = "isDebug";
    public static final String IS_RUN_WITH_COVERAGE = "isRunWithCoverage";
    public static final String TEST_TYPE = "TestType";
    public static final String BUILD = "build";
    public static final String OUTPUTS = "outputs";
    public static final String CONFIG_JSON = "config.json";
    public static final String MODULE_JSON = "module.json";
    public static final String PACKAGE = "package";
    public static final String CLASS = "class";
    /**
     * This date pattern shows month, day and a 24-hour time with seconds, and it omits the year.
     */
    public static final String DATE_FORMAT = "MM/dd HH:mm:ss";
    /**
     * The value is a closing curly brace, so it does not pair with LEFT_BRACKET, which holds an
     * opening parenthesis.
     */
    public static final String RIGHT_BRACKET = "}";
    public static final String CHARSET = "UTF-8";
    public static final String OPERATE_FAIL_TITLE = "Operate Fail";
    public static final String COLON = ":";
    public static final String SEMICOLON = ";";

    /**
     * Settings for Node.js
     */
    public static class NodeJS {
        /**
         * Key of the Node.js path setting
         */
        public static final String NODE_LOCATION_KEY = "ace.nodejs.path";

        /**
         * Key of the npm config file setting
         */
        public static final String NODE_CONFIG_FILE_KEY = "npm.config.file";

        /**
         * node
         */
        public static final String NODE = "node";

        /**
         * node.exe
         */
        public static final String NODE_EXE = "node.exe";

        /**
         * npm
         */
        public static final String NPM = "npm";

        /**
         * npm.cmd
         */
        public static final String NPM_CMD = "npm.cmd";

        /**
         * tools
         */
        public static final String TOOLS = "tools";

        /**
         * nodejs
         */
        public static final String NODE_JS = "nodejs";

        /**
         * Path
         */
        public static final String WIN_PATH = "Path";

        /**
         * PATH
         */
        public static final String UNIX_PATH = "PATH";
    }

    /**
     * Test method type
     */
    public static final class TestMethodType {
        /**
         * class
         */
        public static final String CLASS = "class";

        /**
         * suite
         */
        public static final String SUITE = "suite";

        /**
         * it
         */
        public static final String IT = "it";
    }
}

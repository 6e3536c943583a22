package com.huawei.deveco.ohos.testrunner.utils;

/**
 * Constants class
 *
 */
public class Constant {
    /**
     * File line divider
     */
    public static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * File line divider for \n
     */
    public static final String NEW_LINE_N = "\n";

    /**
     * Unit test type
     */
    public static final String TEST_TYPE = "live-test";

    /**
     * Unit test path
     */
    public static final String TEST_ROOT_PATH = "/src/test";

    /**
     * js unit test catalog
     */
    public static final String JS_DEFAULT_PATH = "/js";

    /**
     * ets root directory of the ohos test frame
     */
    public static final String ETS_OHOS_DIRECTORY_PART = "/src/ohosTest/ets/";

    /**
     * js Root directory of the ohos test frame
     */
    public static final String JS_OHOS_DIRECTORY_PART = "/src/ohosTest/js/";

    /**
     * JS file name extension
     */
    public static final String JS_SUFFIX = ".js";

    /**
     * ETS file name extension
     */
    public static final String ETS_SUFFIX = ".ets";

    /**
     * Live unit test name
     */
    public static final String LIVE_TEST_DISPLAY_NAME = "Live UnitTest";

    /**
     * passed color type
     */
    public static final String PASSED_COLOR_TYPE = "PASSED";

    /**
     * failed color type
     */
    public static final String FAILED_COLOR_TYPE = "FAILED";

    /**
     * outdated color type
     */
    public static final String OUTDATED_COLOR_TYPE = "OUTDATED";

    /**
     * unknown color type
     */
    public static final String UNKNOWN_COLOR_TYPE = "UNKNOWN";

    /**
     * "\"
     */
    public static final String SLASH_LEFT = "\\";

    /**
     * "\\" double slash
     */
    public static final String SLASH_LEFT_DOUBLE = "\\\\";

    /**
     * "/"
     */
    public static final String SLASH = "/";

    /**
     * "//" double slash
     */
    public static final String SLASH_DOUBLE = "//";

    /**
     * ":"
     */
    public static final String COLON = ":";

    /**
     * ";"
     */
    public static final String SEMICOLON = ";";

    /**
     * ""
     */
    public static final String EMPTY = "";

    /**
     * "."
     */
    public static final String DOT = ".";

    /**
     * "#"
     */
    public static final String POUND_SIGN = "#";

    /**
     * "()"
     */
    public static final String PARENTHESES = "()";

    /**
     * "Test"
     */
    public static final String TEMPLATE_NAME_SUFFIX = "Test";

    /**
     * Main directory part
     */
    public static final String MAIN_DIRECTORY_PART = "/src/main/";

    /**
     * JS directory part
     */
    public static final String JS_DIRECTORY_PART = "/src/test/js/";

    /**
     * Suite name mark
     */
    public static final String SUITE_NAME_LABEL = "Suite Name:";

    /**
     * Test name mark
     */
    public static final String TEST_NAME_LABEL = "Test Name:";

    /**
     * All test
     */
    public static final String ALL_TESTS = "All Tests";

    /**
     * JS unit test file suffix
     * .test.js
     */
    public static final String JS_TEST_SUFFIX = ".test.js";

    /**
     * TS unit test file suffix
     * .test.ts
     */
    public static final String TS_TEST_SUFFIX = ".test.ts";

    /**
     * ETS unit test file suffix
     * .test.ets
     */
    public static final String ETS_TEST_SUFFIX = ".test.ets";

    /**
     * TEST file suffix
     * .test
     */
    public static final String TEST_SUFFIX = ".test";

    /**
     * TEST unknown file
     * -1
     */
    public static final int TEST_TYPE_UNKNOWN = -1;


    /**
     * Jest file name
     * jest.js
     */
    public static final String JEST_JS = "jest.js";

    /**
     * Entry module name
     * entry
     */
    public static final String ENTRY_MODULE_NAME = "entry";

    /**
     * Module type
     * har
     */
    public static final String HAR = "har";

    /**
     * Test node types
     *
     */
    public static final class NodeType {
        /**
         * describe
         */
        public static final String DESCRIBE = "describe";

        /**
         * test
         */
        public static final String TEST = "test";

        /**
         * it
         */
        public static final String IT = "it";
    }

    /**
     * Jest color code setting
     *
     */
    public static final class JestColorSetting {
        /**
         * full coverage
         */
        public static final String FULL_COVERAGE = "Full Coverage";

        /**
         * error coverage
         */
        public static final String ERROR_COVERAGE = "Error Coverage";

        /**
         * no coverage
         */
        public static final String NO_COVERAGE = "No Coverage";

        /**
         * fail message
         */
        public static final String FAIL_MESSAGE = "Fail Message";

        /**
         * inline log
         */
        public static final String INLINE_LOG = "Inline Log";
    }


    /**
     * Template file parameters
     *
     */
    public static class TemplateBody {
        /**
         * Method name parameter
         */
        public static final String METHOD_NAME = "METHOD-NAME";

        /**
         * Js file name parameter
         */
        public static final String JS_NAME = "JS-NAME";

        /**
         * JS uses case parameters
         */
        public static final String JS_BODY = "JS-BODY";
    }

    /**
     * nodejs const
     *
     */
    public static class NodeJS {
        /**
         * node js location key
         */
        public static final String NODE_LOCATION_KEY = "ace.nodejs.path";

        /**
         * npm config file key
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
         * node js
         */
        public static final String NODE_JS = "nodejs";

        /**
         * win path env
         */
        public static final String WIN_PATH = "Path";

        /**
         * linux path env
         */
        public static final String UNIX_PATH = "PATH";
    }

    /**
     * Language support
     *
     */
    public static class Language {
        /**
         * ets
         */
        public static final String ETS = "ets";

        /**
         * js
         */
        public static final String JS = "js";
    }
}

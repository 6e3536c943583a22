/*
 * Holds shared constants for the test tooling: path pieces for Java, JS and ETS test sources, file
 * names, runner class names, regex patterns, property keys and string literals used as keys or
 * separators. Several values are built from others when the class loads. For example, the JS list
 * path becomes "/src/ohosTest/js/test/List.test.js" and the ETS one becomes
 * "/src/ohosTest/ets/test/List.test.ets". Paths built with SEGMENTE_SIGN use the host platform's
 * separator, while the other path pieces always use forward slashes.
 */
package com.huawei.deveco.hos.testframework.utils;

import java.io.File;
import java.util.regex.Pattern;

public class Constant {
    /**
     * Numeric codes for the three test languages, in the same order as the J_TEST, JS_TEST and
     * ETS_TEST constants of CreateTestUtils.TestType.
     */
    public static final int TESTING_JAVA = 0;
    public static final int TESTING_JS = 1;
    public static final int TESTING_ETS = 2;

    /**
     * COMMA
     */
    public static final String COMMA = ",";
    /**
     * DOT
     */
    public static final String DOT = ".";
    /**
     * EMPTY_STRING
     */
    public static final String EMPTY_STRING = "";
    /**
     * SLASH
     */
    public static final String SLASH = "/";
    /**
     * A single backslash character; the doubled backslash is only Java string escaping.
     */
    public static final String BLACKS_SLASH = "\\";

    /**
     * Character codes 92 and 47 are the backslash and the forward slash, the char forms of
     * BLACKS_SLASH and SLASH.
     */
    public static final char CHAR_BLACKS_SLASH = 92;
    public static final char CHAR_SLASH = 47;
    /**
     * Relative path prefixes for the current and the parent directory, each ending in a forward
     * slash.
     */
    public static final String DOT_SLASH = "./";
    public static final String DOT_DOT_SLASH = "../";

    /**
     * HARMONY_JUNIT_ID
     */
    public static final String HARMONY_JUNIT_ID = "HarmonyOSJUnit";
    /**
     * SEPARATOR_COMMA
     */
    public static final char SEPARATOR_COMMA = ',';

    /**
     * SINGLE_QUOTATION_MARK
     */
    public static final String SINGLE_QUOTATION_MARK = "'";
    /**
     * GRADLE_PATH_SEPARATOR
     */
    public static final String GRADLE_PATH_SEPARATOR = ":";

    /**
     * MAIN_JS
     */
    public static final String MAIN_JS = "main/js";
    /**
     * TEST_JAVA
     */
    public static final String TEST_JAVA = "test/java";
    /**
     * OHOSTEST_JAVA
     */
    public static final String OHOS_TEST_JAVA = "ohosTest/java";
    /**
     * OHOSTEST_JS
     */
    public static final String OHOS_TEST_JS = "ohosTest/js";
    /**
     * OHOSTEST_ETS
     */
    public static final String OHOS_TEST_ETS = "ohosTest/ets";
    /**
     * JS directory part
     */
    public static final String JS_DIRECTORY_PART = "/src/ohosTest/js/";
    /**
     * Java directory path
     */
    public static final String JAVA_DIRECTORY_PATH = "/src/ohosTest/java/";
    /**
     * ets directory part
     */
    public static final String ETS_DIRECTORY_PART = "/src/ohosTest/ets/";

    /**
     * JUNIT_TEST_DIRECTORY_PATH
     */
    public static final String JUNIT_TEST_DIRECTORY_PART = "src/test/java";

    /**
     * .JS
     */
    public static final String JS_DOT_SUFFIX = ".js";
    /**
     * .ets
     */
    public static final String ETS_DOT_SUFFIX = ".ets";
    /**
     * .ts
     */
    public static final String TS_DOT_SUFFIX = ".ts";
    /**
     * List.test.js
     */
    public static final String LIST_TEST_JS = "List.test.js";
    /**
     * List.test.ets
     */
    public static final String LIST_TEST_ETS = "List.test.ets";
    /**
     * TEST_DIRECTORY_PART
     */
    public static final String TEST_DIRECTORY_PART = "test/";
    /**
     * OHOSTEST_DIRECTORY_PART
     */
    public static final String OHOSTEST_DIRECTORY_PART = "ohosTest/";
    /**
     * JS_TEST_DIRECTORY_PART
     */
    public static final String JS_TEST_DIRECTORY_PART = JS_DIRECTORY_PART + "test";
    /**
     * ets_TEST_DIRECTORY_PART
     */
    public static final String ETS_TEST_DIRECTORY_PART = ETS_DIRECTORY_PART + "test";
    /**
     * LIST_TEST_JS_PATH_PART
     */
    public static final String LIST_TEST_JS_PATH_PART = JS_TEST_DIRECTORY_PART + SLASH + LIST_TEST_JS;
    /**
     * LIST_TEST_ETS_PATH_PART
     */
    public static final String LIST_TEST_ETS_PATH_PART = ETS_TEST_DIRECTORY_PART + SLASH + LIST_TEST_ETS;

    public static final String TEMPLATE_NAME_SUFFIX = "Test";

    public static final String OPERATE_FAIL_TITLE = "Operate Fail";
    public static final String ACE_TEST_IT = "it";
    public static final String ACE_TEST_DESCRIBE = "describe";
    /**
     * A device shell command string that prints the value of the system property it names.
     */
    public static final String DEVICE_API = "getprop hw_sc.build.os.apiversion";
    /**
     * Same text as PROTOCOL_ID, while OHOS_TEST differs in its lower-case first letter, so these
     * cannot be swapped in case-sensitive comparisons.
     */
    public static final String VARIANT_OHOS_TEST = "OhosTest";
    public static final String CONFIG_JSON = "config.json";
    public static final String HAP_INFO_JSON_NAME = "hapInfo.json";
    public static final String KEYWORKD = "entryModules";
    public static final String MODULE_TYPE_HAR = "har";
    public static final String FEATURE_MODULE = "feature";
    public static final String BUILD_GRADLE_NAME = "build.gradle";
    /**
     * Accepts a whole string of one or more dots, hyphens, underscores, spaces, ASCII digits or
     * letters; for example "my test-1.0" matches and "a/b" does not.
     */
    public static final Pattern REGEX_PATTERN = Pattern.compile("^[\\.\\-\\_ 0-9a-zA-Z]+$");
    /**
     * Needs an ASCII letter first and at least one more dot, underscore, digit or letter, so the
     * shortest match is two characters: "ab" matches, while "a", "1a" and "a-b" do not.
     */
    public static final Pattern JS_REGEX_PATTERN = Pattern.compile("^[a-zA-Z][\\.\\_0-9a-zA-Z]+$");
    /**
     * Regex text, not a compiled Pattern, matching a space followed by exactly one digit in
     * parentheses, such as " (2)" but not " (12)".
     */
    public static final String ACTION_NAME_REGEX = " \\(\\d\\)";
    /**
     * Platform file separator, so MAIN_PATH is "src/main" on Unix-like systems and "src\main" on
     * Windows; these paths do not compare equal to the forward-slash constants above on Windows.
     */
    public static final String SEGMENTE_SIGN = File.separator;
    public static final String MAIN_PATH = "src" + Constant.SEGMENTE_SIGN + "main";
    /**
     * Resolves to "build/outputs/hap", with the platform separator between the parts.
     */
    public static final String HAP_DIR_PATH =
            "build" + Constant.SEGMENTE_SIGN + "outputs" + Constant.SEGMENTE_SIGN + "hap";
    /**
     * Fully qualified runner class names held as text, not class references, so the compiler does
     * not check them against the classes.
     */
    public static final String DECC_JAVA_JUNIT_RUNNER = "decc.testkit.runner.HarmonyJUnitRunner";
    public static final String DECC_JS_UNIT_RUNNER = "decc.testkit.runner.HarmonyJsUnitRunner";
    public static final String OHOS_RUNNER = "ohos.testkit.runner.Runner";
    public static final String DEVICE_TYPE_NOTICE = "DEVICE_TYPE_NOTICE";
    public static final String MAIN_DEVICE_NOTICE = "MAIN_DEVICE_NOTICE";
    public static final String MAIN_DEVICE_NULLABLE_NOTICE = "MAIN_DEVICE_NULLABLE_NOTICE";

    /**
     * noModule
     */
    public static final String NO_MODULE = "<no module>";

    /**
     * dateFormat
     */
    public static final String DATE_FORMAT = "MM/dd HH:mm:ss";

    /**
     * frameworkName
     */
    public static final String FRAMEWORK_NAME = "HarmonyTest";

    public static final String DOUBLE_PARENTHESES = "()";

    /**
     * Holds one double-quote character, whatever the name says.
     */
    public static final String RIGHT_SLASH = "\"";

    /**
     * Closes the "${...}" placeholders that CreateTestUtils builds from its TemplateBody names.
     */
    public static final String RIGHT_BRACKET = "}";

    public static final String OHOS_TEST = "ohosTest";
    public static final String OUTPUTS = "outputs";
    public static final String JUNIT5 = "JUnit5";

    public static final String ONE_SPACE = " ";

    public static final String GENERATED = "generated";

    public static final String BUILD = "build";

    /**
     * TEMPLATE_NAME
     */
    public static final String TEMPLATE_NAME = "${NAME}";

    /**
     * TEST
     */
    public static final String TEST = "test";

    public static final String NAME = "name";
    /**
     * A system property key, not a separator itself; System.getProperty with it returns the
     * platform line break.
     */
    public static final String LINE_SEPARATOR = "line.separator";
    public static final String LEFT_BRACKET = "(";
    public static final String TEMPLATE_BODY = "${BODY}";

    /**
     * Export run parameters
     */
    public static final String RUN_CROSS_DEVICE = "RUN_CROSS_DEVICE";
    public static final String KEEP_DATA = "KEEP_DATA";
    public static final String TESTING_TYPE = "TESTING_TYPE";
    public static final String TEST_BAR_TYPE = "TEST_TYPE";

    public static final String CUR_RUN_PATH = "CUR_RUN_PATH";

    /**
     * Boolean values as text, for string-typed settings and comparisons.
     */
    public static final String STRING_TRUE = "true";
    public static final String STRING_FALSE = "false";
    public static final String DEFAULT = "default";
    public static final String ERROR = "error";
    public static final String STATUS = "status";
    public static final String STAGE = "stage";
    public static final String IS_DEBUG = "isDebug";
    public static final String MODULE_TYPE = "moduleType";
    public static final String LANGUAGE = "Language";
    public static final String TEST_TYPE = "TestType";
    public static final String ERROR_MESSAGE = "errorMessage";
    public static final String FAILED = "failed";

    /**
     * analysis of test instruction fields
     */
    public static final String CLASS_NAME = "className";
    public static final String METHOD_NAME = "methodName";
    public static final String MODEL_TYPE = "modelType";
    public static final String DEVICE_TYPE = "DeviceType";
    /**
     * Directory name that CreateTestUtils.getModuleSrcDirectory searches for, starting at the
     * module file's directory.
     */
    public static final String SRC = "src";
    public static final String MODULE = "module";
    public static final String ERROR_MSG = "errorMsg";
    public static final String IS_DISTRIBUTED = "isDistributed";

    public static final String RUNNING_TESTS = "Running tests";

    public static final String PROTOCOL_ID = "OhosTest";
    /**
     * A fixed "\n" line break, unlike the platform-dependent value looked up through
     * LINE_SEPARATOR.
     */
    public static final String SEPARATOR = "\n";
    /**
     * Ends with a space so a command can be appended directly.
     */
    public static final String HDC_SHELL = "$ hdc shell ";
    public static final String OPEN_HARMONY_TEST_RUNNER = "OpenHarmonyTestRunner";
    public static final String PACKAGE = "package";
    public static final String MODULE_JSON = "module.json";
    public static final String FA_MODE = "faMode";
    public static final String STAGE_MODE = "stageMode";
    public static final String IS_RUN_WITH_COVERAGE = "isRunWithCoverage";
    public static final String INCLUDE = "include";

    /**
     * Names of the three kinds of test target: a class, a suite or a single it case.
     */
    public static final class TestMethodType {
        /**
         * class
         */
        public static final String CLASS = "class";

        public static final String SUITE = "suite";

        public static final String IT = "it";
    }

}

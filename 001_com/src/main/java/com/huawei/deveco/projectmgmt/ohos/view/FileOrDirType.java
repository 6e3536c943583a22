/*
 * Holds shared string constants for file suffixes, directory names and file names that the view
 * nodes join into module-relative paths. The suffix constants carry their leading dot, while the
 * directory and file names are bare segments.
 */
package com.huawei.deveco.projectmgmt.ohos.view;

public class FileOrDirType {
    public static final String END_GRADLE = ".gradle";
    public static final String END_JSON = ".json";
    public static final String END_PRO = ".pro";
    public static final String END_PROPERTIES = ".properties";
    public static final String SRC = "src";
    public static final String MAIN = "main";
    public static final String JAVA = "java";
    public static final String BUILD = "build";
    public static final String JS = "js";
    public static final String CPP = "cpp";
    public static final String RESOURCES = "resources";
    public static final String ENTRY_CARD = "EntryCard";
    public static final String CONFIGURATION = "configuration";
    /**
     * ETS, JS, OHOS_TEST and TEST form the test paths, e.g. src/ohosTest/ets/test, built by
     * EtsNode and JsNode.
     */
    public static final String ETS = "ets";
    public static final String TEST = "test";
    public static final String OHOS_TEST = "ohosTest";
    /**
     * Test script names: the .test.js pair and the .test.ets pair differ only in extension.
     */
    public static final String EXAMPLE_JS_UNIT_FILE = "ExampleJsunit.test.js";
    public static final String LIST_TEST_FILE = "List.test.js";
    public static final String PAGES = "pages";
    /**
     * SUPER_VISUAL, DEFAULT and PAGES form the parallel src/main/supervisual/default/pages/<name>
     * folder that JsNode merges in.
     */
    public static final String SUPER_VISUAL = "supervisual";
    public static final String DEFAULT = "default";
    public static final String EXAMPLE_ETS_UNIT_FILE = "ExampleJsunit.test.ets";
    public static final String LIST_TEST_ETS_FILE = "List.test.ets";
    public static final String GRADLE = "gradle";
    public static final String WRAPPER = "wrapper";
    public static final String GRADLE_WRAPPER_PROPERTIES = "gradle-wrapper.properties";
    /**
     * More suffix constants with the leading dot, beside the two hvigor build-script file names.
     */
    public static final String END_JSON5 = ".json5";
    public static final String END_JS = ".js";
    public static final String APP_SCOPE = "AppScope";
    public static final String END_TS = ".ts";
    public static final String HVIGOR_FILE_TS = "hvigorfile.ts";
    public static final String HVIGOR_FILE_JS = "hvigorfile.js";

}

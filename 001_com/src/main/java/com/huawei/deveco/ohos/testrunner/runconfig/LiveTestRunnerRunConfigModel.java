package com.huawei.deveco.ohos.testrunner.runconfig;

import com.huawei.deveco.ohos.testrunner.utils.PsiParseUtils;
import com.intellij.execution.configurations.LocatableRunConfigurationOptions;
import com.intellij.openapi.components.StoredProperty;

import org.apache.commons.lang3.StringUtils;

/**
 * Persisted options of a live test run configuration. Every property is a string stored under its
 * key and defaults to "" until it is set.
 */
public class LiveTestRunnerRunConfigModel extends LocatableRunConfigurationOptions {

    /**
     * These values are the keys the options are saved under. Renaming one leaves values saved
     * under the old key unread.
     */
    private static final String ROOTDIR_KEY = "rootDir";

    private static final String TEST_FRAMEWORK_KEY = "testFramework";

    private static final String TEST_FRAMEWORK_PATH_KEY = "testFrameworkPath";

    /**
     * The value is saved under the key "showPassingTests", which matches the field and accessor
     * names.
     */
    private static final String SHOW_PASSING_TESTS_KEY = "showPassingTests";

    private static final String TEST_CATEGORY = "testCategory";

    private static final String TEST_FILE = "testFile";

    private static final String TEST_NAME = "testName";

    private static final String TEST_SUITE_NAME = "testSuiteName";

    private static final String TEST_TEST_NAME = "testTestName";

    /**
     * Each property must be created through string(...).provideDelegate with its key so the base
     * options class saves and loads it. A plain field would not be stored.
     */
    private final StoredProperty<String> rootDir = string("").provideDelegate(this, ROOTDIR_KEY);

    private final StoredProperty<String> testFramework = string("").provideDelegate(this, TEST_FRAMEWORK_KEY);

    private final StoredProperty<String> testFrameworkPath = string("").provideDelegate(this, TEST_FRAMEWORK_PATH_KEY);

    private final StoredProperty<String> showPassingTests = string("").provideDelegate(this, SHOW_PASSING_TESTS_KEY);

    private final StoredProperty<String> testCategory = string("").provideDelegate(this, TEST_CATEGORY);

    private final StoredProperty<String> testFile = string("").provideDelegate(this, TEST_FILE);

    private final StoredProperty<String> testName = string("").provideDelegate(this, TEST_NAME);

    private final StoredProperty<String> testSuiteName = string("").provideDelegate(this, TEST_SUITE_NAME);

    private final StoredProperty<String> testTestName = string("").provideDelegate(this, TEST_TEST_NAME);

    /**
     * Get the rootDir of test framework
     *
     * @return root dir string.
     */
    public String getRootDir() {
        return this.rootDir.getValue(this);
    }

    /**
     * Set rootDir
     *
     * @param rootPath rootDir
     */
    public void setRootDir(String rootPath) {
        this.rootDir.setValue(this, rootPath);
    }

    /**
     * Get testFramework
     *
     * @return test framework type.
     */
    public String getTestFramework() {
        return this.testFramework.getValue(this);
    }

    /**
     * Set test framework type
     *
     * @param framework test framework type.
     */
    public void setTestFramework(String framework) {
        this.testFramework.setValue(this, framework);
    }

    /**
     * Get the path of test framework
     *
     * @return test framework path
     */
    public String getTestFrameworkPath() {
        return this.testFrameworkPath.getValue(this);
    }

    /**
     * Set the path of test framework
     *
     * @param frameworkPath test framework path
     */
    public void setTestFrameworkPath(String frameworkPath) {
        this.testFrameworkPath.setValue(this, frameworkPath);
    }

    /**
     * Get showPassingTests
     *
     * @return show passing test
     */
    public String getShowPassingTests() {
        return this.showPassingTests.getValue(this);
    }

    /**
     * Set showPassingTests
     *
     * @param showPassing show passing test
     */
    public void setShowPassingTests(String showPassing) {
        this.showPassingTests.setValue(this, showPassing);
    }

    /**
     * Get testCategory
     *
     * @return testCategory
     */
    public String getTestCategory() {
        return this.testCategory.getValue(this);
    }

    /**
     * Set the testCategory
     *
     * @param category category
     */
    public void setTestCategory(String category) {
        this.testCategory.setValue(this, category);
    }

    /**
     * Get the test file
     *
     * @return file path
     */
    public String getTestFile() {
        return this.testFile.getValue(this);
    }

    /**
     * Set the test file
     *
     * @param testFilePath test file path
     */
    public void setTestFile(String testFilePath) {
        this.testFile.setValue(this, testFilePath);
    }

    /**
     * Get the testName
     *
     * @return testName
     */
    public String getTestName() {
        return this.testName.getValue(this);
    }

    /**
     * Set the test name
     *
     * @param name test name
     */
    public void setTestName(String name) {
        this.testName.setValue(this, name);
    }

    /**
     * Get the testSuiteName
     *
     * @return testSuiteName
     */
    public String getTestSuiteName() {
        return this.testSuiteName.getValue(this);
    }

    /**
     * Set the testSuiteName
     *
     * @param suiteName testSuiteName
     */
    public void setTestSuiteName(String suiteName) {
        this.testSuiteName.setValue(this, suiteName);
    }

    /**
     * Get the testTestName
     *
     * @return testTestName
     */
    public String getTestTestName() {
        return this.testTestName.getValue(this);
    }

    /**
     * Set the testTestName
     *
     * @param testTestNameValue testTestName
     */
    public void setTestTestName(String testTestNameValue) {
        this.testTestName.setValue(this, testTestNameValue);
    }

    /**
     * Get test file name
     *
     * @return test file name
     */
    public String getTestFileName() {
        // Returns the last path segment of the test file, for example "/proj/src/test/a.test.js"
        // gives "a.test.js". A path without '/' comes back whole, and a path ending in '/' gives
        // "".
        String testFileURI = getTestFile();
        // A null or empty test file, as on an All Tests configuration, yields "".
        if (StringUtils.isEmpty(testFileURI)) {
            return "";
        }
        // Only '/' is searched below, so the path goes through replaceBackSlashOfSlash first.
        testFileURI = PsiParseUtils.replaceBackSlashOfSlash(testFileURI);
        if (testFileURI.contains("/")) {
            int lastIndexOf = testFileURI.lastIndexOf("/");
            return testFileURI.substring(lastIndexOf + 1);
        }
        return testFileURI;
    }
}

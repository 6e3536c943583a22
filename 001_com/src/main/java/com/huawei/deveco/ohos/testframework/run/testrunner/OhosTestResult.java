/*
 * Mutable holder for one test's result, filled field by field through setters. Fields start as
 * null, or zero for the duration, until they are set. isComplete reports whether the state code,
 * test name and test file have all been set, and toString builds a label from whichever of the
 * file and name are present.
 */
package com.huawei.deveco.ohos.testframework.run.testrunner;

/**
 * Result of a Ohos test run.
 */
public class OhosTestResult {

    private static final String UNKNOWN_RESULT = "unknown result";

    /**
     * Null means the value has not been set yet, which isComplete relies on.
     */
    private Integer testStateCode = null;
    private String testName = null;
    private String testFile = null;
    private String testStackTrace = null;
    private Integer testCount = null;
    private String currentTestNum = null;
    private long testDuration = 0L;

    /**
     * Returns True if test run completed.
     */
    public boolean isComplete() {
        // Only these three fields are needed; the stack trace, count, current number and duration
        // may stay unset.
        return testStateCode != null && testName != null && testFile != null;
    }

    @Override
    public String toString() {
        // With the file "A.ets" and no name, the result is "A.ets#". With the name "t1" and no
        // file, it is "t1".
        StringBuilder output = new StringBuilder();
        if (testFile != null) {
            output.append(testFile);
            output.append('#');
        }
        if (testName != null) {
            output.append(testName);
        }
        // When neither the file nor the name is set, the builder is empty and the fixed "unknown
        // result" text is returned instead.
        return output.length() > 0 ? output.toString() : UNKNOWN_RESULT;
    }

    public Integer getTestStateCode() {
        return testStateCode;
    }

    public void setTestStateCode(Integer testStateCode) {
        this.testStateCode = testStateCode;
    }

    public String getTestName() {
        return testName;
    }

    public void setTestName(String testName) {
        this.testName = testName;
    }

    public String getTestFile() {
        return testFile;
    }

    public void setTestFile(String testFile) {
        this.testFile = testFile;
    }

    public long getTestDuration() {
        return testDuration;
    }

    public void setTestDuration(long testDuration) {
        this.testDuration = testDuration;
    }

    public String getTestStackTrace() {
        return testStackTrace;
    }

    public void setTestStackTrace(String testStackTrace) {
        this.testStackTrace = testStackTrace;
    }

    public Integer getTestCount() {
        return testCount;
    }

    public void setTestCount(Integer testCount) {
        this.testCount = testCount;
    }

    public String getCurrentTestNum() {
        return currentTestNum;
    }

    public void setCurrentTestNum(String currentTestNum) {
        this.currentTestNum = currentTestNum;
    }
}

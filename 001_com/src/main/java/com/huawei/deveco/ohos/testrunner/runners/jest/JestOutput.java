/*
 * Plain data holder that Gson fills from jest's JSON report, matching report keys to fields by
 * name. Keys missing from the JSON leave the counts at 0, success false and testResults null, so
 * readers must check for null.
 */
package com.huawei.deveco.ohos.testrunner.runners.jest;

import java.util.ArrayList;

/**
 * Wrapper class for the jest test run data
 *
 */
public class JestOutput {
    private int numPassedTests;
    private int numTotalTests;
    private int numTotalTestSuites;
    private long startTime;
    private boolean success;

    /**
     * Per-suite results; JestParser builds its per-file failure index from these and skips
     * building it entirely when this is null.
     */
    private ArrayList<JestSuite> testResults;

    public int getNumPassedTests() {
        return numPassedTests;
    }

    public void setNumPassedTests(int numPassedTests) {
        this.numPassedTests = numPassedTests;
    }

    public int getNumTotalTests() {
        return numTotalTests;
    }

    public void setNumTotalTests(int numTotalTests) {
        this.numTotalTests = numTotalTests;
    }

    public int getNumTotalTestSuites() {
        return numTotalTestSuites;
    }

    public void setNumTotalTestSuites(int numTotalTestSuites) {
        this.numTotalTestSuites = numTotalTestSuites;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public ArrayList<JestSuite> getTestResults() {
        return testResults;
    }

    public void setTestResults(ArrayList<JestSuite> testResults) {
        this.testResults = testResults;
    }
}

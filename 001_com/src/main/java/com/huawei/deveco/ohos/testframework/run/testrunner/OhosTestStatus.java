/*
 * Constants shared with OhosTestResultParser: the set of known status keys that separates handled
 * keys from per-test metrics, the message texts used in run and test failures, and the numeric
 * codes read from status code lines.
 */
package com.huawei.deveco.ohos.testframework.run.testrunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Known status keys, messages and status codes of the test run output.
 */
public final class OhosTestStatus {
    public static final String STREAM = "stream";
    public static final String CURRENT = "current";
    public static final Set<String> testKnownKeys;
    public static final Set<String> TEST_KNOWN_KEYS;
    public static final String INCOMPLETE_TEST_ERR_MSG_PREFIX = "Test failed to run to completion";
    public static final String INCOMPLETE_TEST_ERR_MSG_POSTFIX = "Check device logcat for details";
    public static final String INCOMPLETE_RUN_ERR_MSG_PREFIX = "Test run failed to complete";
    public static final String FATAL_EXCEPTION_MSG = "Fatal exception when running tests";
    public static final String NO_TEST_RESULTS_MSG = "No test results";
    public static final String INVALID_OUTPUT_ERR_MSG = "Output from instrumentation is missing its time stamp";
    private static final String ID = "id";

    static {
        testKnownKeys = new HashSet<>();
        // The unmodifiable view wraps the same set, so the entries added after this line are
        // visible through it.
        TEST_KNOWN_KEYS = Collections.unmodifiableSet(testKnownKeys);
        testKnownKeys.add("test");
        testKnownKeys.add("class");
        testKnownKeys.add("stack");
        testKnownKeys.add("numtests");
        testKnownKeys.add("Error");
        testKnownKeys.add("shortMsg");
        testKnownKeys.add(STREAM);
        testKnownKeys.add(CURRENT);
        testKnownKeys.add(ID);
    }

    /**
     * Status codes that are reported by the instrumentation
     */
    public static class StatusCodes {
        public static final int START = 1;
        public static final int IN_PROGRESS = 2;
        public static final int ASSUMPTION_FAILURE = -4;
        public static final int IGNORED = -3;
        public static final int FAILURE = -2;
        public static final int ERROR = -1;
        public static final int OK = 0;
    }
}

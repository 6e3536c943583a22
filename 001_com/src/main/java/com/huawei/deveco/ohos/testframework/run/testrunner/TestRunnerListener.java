package com.huawei.deveco.ohos.testframework.run.testrunner;

import java.util.Map;

/**
 * TestRunnerListener running on ohos device
 *
 */
public interface TestRunnerListener {

    /**
     * Notifies that an individual test run has started
     *
     * @param runName the name of the test run
     * @param testCount the total number of tests in this run
     */
    void testRunStarted(String runName, int testCount);

    /**
     * Notification a test has started.
     *
     * @param test the unique identity of the test
     */
    void testStarted(OhosTestIdentifier test);

    /**
     * Notification a test has started, an accurate start time may be passed
     *
     * @param test the unique identity of the test
     * @param startTime the time the test started
     */
    default void testStarted(OhosTestIdentifier test, long startTime) {
        // startTime is dropped here. Listeners that need the device start time must override this
        // overload.
        testStarted(test);
    }

    /**
     * Notification that test has failed
     *
     * @param test the unique identity of the test
     * @param trace stack trace
     */
    void testFailed(OhosTestIdentifier test, String trace);

    /**
     * Notification that test has an assumption failure
     *
     * @param test the unique identity of the test
     * @param trace stack trace
     */
    void testAssumptionFailure(OhosTestIdentifier test, String trace);

    /**
     * Notification that test has ignored
     *
     * @param test the unique identity of the test
     */
    void testIgnored(OhosTestIdentifier test);

    /**
     * Notification a test has ended. This must be called even for failed tests
     *
     * @param test the unique identity of the test
     * @param testMetrics any metrics the test collected
     */
    void testEnded(OhosTestIdentifier test, Map<String, String> testMetrics);

    /**
     * Notification a test has ended. This must be called even for failed tests
     *
     * @param test the unique identity of the test
     * @param endTime the time the test ended
     * @param testMetrics any metrics the test collected
     */
    default void testEnded(OhosTestIdentifier test, long endTime, Map<String, String> testMetrics) {
        // endTime is dropped here too. Listeners wanting it must override this overload; otherwise
        // only the metrics reach testEnded(test, testMetrics).
        testEnded(test, testMetrics);
    }

    /**
     * Notification that the test run failed to complete with given error
     *
     * @param errorMessage describing why the run failed to complete
     */
    void testRunFailed(String errorMessage);

    /**
     * Notification that the test run stopped
     *
     * @param elapsedTime device reported elapsed time
     */
    void testRunStopped(long elapsedTime);

    /**
     * Notification that the test run ended
     *
     * @param elapsedTime device reported elapsed time
     * @param runMetrics the metrics collected for the run
     */
    void testRunEnded(long elapsedTime, Map<String, String> runMetrics);
}

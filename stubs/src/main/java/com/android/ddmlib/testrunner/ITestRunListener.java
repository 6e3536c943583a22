// Stand-in for the ddmlib fork's test-run listener (ddmlib itself is served; this copy, ahead of it on the class path,
// has the fork's extra member): the fork reports a test's end with its time, which a listener that takes no time
// hears as the plain end.
package com.android.ddmlib.testrunner;

import java.util.Map;

public interface ITestRunListener {
  void testRunStarted(String runName, int testCount);

  void testStarted(TestIdentifier test);

  void testFailed(TestIdentifier test, String trace);

  void testAssumptionFailure(TestIdentifier test, String trace);

  void testIgnored(TestIdentifier test);

  void testEnded(TestIdentifier test, Map<String, String> testMetrics);

  default void testEnded(TestIdentifier test, Long endTime, Map<String, String> testMetrics) {
    testEnded(test, testMetrics);
  }

  void testRunFailed(String errorMessage);

  void testRunStopped(long elapsedTime);

  void testRunEnded(long elapsedTime, Map<String, String> runMetrics);
}

// Stand-in for the Android plug-in's listener that counts a device test run's results for the usage statistics; it
// logs the counts when the run ends (usage statistics are sent nowhere here).
package com.android.tools.idea.stats;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.testrunner.ITestRunListener;
import com.android.ddmlib.testrunner.TestIdentifier;
import com.intellij.openapi.diagnostic.Logger;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public class UsageTrackerTestRunListener implements ITestRunListener {
  private static final Logger LOG = Logger.getInstance(UsageTrackerTestRunListener.class);

  @Nullable private final IDevice myDevice;
  private int myTests;
  private int myFailures;

  /**
   * The artifact is ignored in this stub, unlike the Android plug-in's listener, which records
   * what kind of test ran along with the device in the run's usage event.
   */
  public UsageTrackerTestRunListener(@Nullable Object artifact, @Nullable IDevice device) {
    myDevice = device;
  }

  @Override
  public void testRunStarted(String runName, int testCount) {
    myTests = 0;
    myFailures = 0;
  }

  @Override
  public void testStarted(TestIdentifier test) {
    myTests++;
  }

  @Override
  public void testFailed(TestIdentifier test, String trace) {
    myFailures++;
  }

  @Override
  public void testAssumptionFailure(TestIdentifier test, String trace) {
  }

  @Override
  public void testIgnored(TestIdentifier test) {
  }

  @Override
  public void testEnded(TestIdentifier test, Map<String, String> testMetrics) {
  }

  @Override
  public void testRunFailed(String errorMessage) {
  }

  @Override
  public void testRunStopped(long elapsedTime) {
  }

  @Override
  public void testRunEnded(long elapsedTime, Map<String, String> runMetrics) {
    LOG.info("test run on " + (myDevice == null ? "no device" : myDevice.getSerialNumber()) + ": " + myTests
             + " tests, " + myFailures + " failed");
  }
}

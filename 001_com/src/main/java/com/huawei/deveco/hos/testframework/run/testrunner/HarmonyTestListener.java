/*
 * Turns the callbacks of a device test run into IntelliJ service messages printed on the console's
 * stdout, which the console's test view reads as a tree. Tests are grouped into suites by class:
 * testStarted opens a suite whenever the class changes and closes the one before, and testRunEnded
 * closes the last one. testStartingTime, set in testStarted, gives the duration when testEnded
 * comes without one. A failed, stopped or ended run each ends the launch through launchStatus.
 */
package com.huawei.deveco.hos.testframework.run.testrunner;

import com.android.ddmlib.IDevice;
import com.android.ddmlib.testrunner.ITestRunListener;
import com.android.ddmlib.testrunner.TestIdentifier;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.intellij.execution.testframework.sm.ServiceMessageBuilder;

import java.util.Map;
import java.util.Objects;

/**
 * Hands the results of a test run on a device to the test console: each test class is a suite, each test a test of
 * it, with its location in the module ("OhosTest://MODULE.CLASS.METHOD()").
 */
public class HarmonyTestListener implements ITestRunListener {
    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final ProcessHandlerLaunchStatus launchStatus;

    private final ProcessHandlerConsolePrinter consolePrinter;

    private final String moduleName;

    /**
     * Class of the suite open now; null when none is open, which finishTestSuite checks before
     * closing anything.
     */
    private String testClassName;

    /**
     * Wall-clock milliseconds at the latest testStarted; one value serves all tests, so each
     * duration runs from the most recent start.
     */
    private long testStartingTime;

    public HarmonyTestListener(ProcessHandlerLaunchStatus launchStatus, ProcessHandlerConsolePrinter consolePrinter,
        String moduleName, LaunchAppInfo launchAppInfo, IDevice device) {
        this.launchStatus = launchStatus;
        this.consolePrinter = consolePrinter;
        this.moduleName = moduleName;
    }

    @Override
    public void testRunStarted(String runName, int testCount) {
        consolePrinter.stdout(LINE_SEPARATOR + HarmonyHintBundle.message("started.running.test") + LINE_SEPARATOR);
        // This message tells the console that service messages follow, so the lines after it are
        // read as test events and not plain output.
        consolePrinter.stdout(new ServiceMessageBuilder("enteredTheMatrix").toString());
    }

    @Override
    public void testStarted(TestIdentifier test) {
        // Objects.equals copes with the null class before the first test. For tests A.x, A.y and
        // B.z, suite A opens at x, stays open for y, and closes at z as suite B opens. A class
        // whose tests come split by another class opens a second suite of the same name.
        if (!Objects.equals(test.getClassName(), testClassName)) {
            finishTestSuite();
            testClassName = test.getClassName();
            ServiceMessageBuilder suite = new ServiceMessageBuilder("testSuiteStarted");
            suite.addAttribute("name", testClassName);
            suite.addAttribute("locationHint", "OhosTest://" + moduleName + "." + testClassName);
            consolePrinter.stdout(suite.toString());
        }
        ServiceMessageBuilder started = new ServiceMessageBuilder("testStarted");
        started.addAttribute("name", test.getTestName());
        started.addAttribute("locationHint",
            "OhosTest://" + moduleName + "." + test.getClassName() + "." + test.getTestName() + "()");
        consolePrinter.stdout(started.toString());
        testStartingTime = System.currentTimeMillis();
    }

    @Override
    public void testFailed(TestIdentifier test, String trace) {
        ServiceMessageBuilder failed = new ServiceMessageBuilder("testFailed");
        failed.addAttribute("name", test.getTestName());
        // The message is left empty, so the console shows the device's stack trace as the
        // failure's details.
        failed.addAttribute("message", "");
        failed.addAttribute("details", trace);
        consolePrinter.stdout(failed.toString());
    }

    @Override
    public void testAssumptionFailure(TestIdentifier test, String trace) {
        // A failed assumption is reported as an ignored test, not a failed one, with the trace
        // kept as its details.
        ServiceMessageBuilder ignored = ServiceMessageBuilder.testIgnored(test.getTestName());
        ignored.addAttribute("message", HarmonyHintBundle.message("assumption.failed"));
        ignored.addAttribute("details", trace);
        consolePrinter.stdout(ignored.toString());
    }

    @Override
    public void testIgnored(TestIdentifier test) {
        consolePrinter.stdout(ServiceMessageBuilder.testIgnored(test.getTestName()).toString());
    }

    @Override
    public void testEnded(TestIdentifier test, Map<String, String> testMetrics) {
        // The duration is measured here, for example a start at 1000 and an end at 1250 give 250
        // ms.
        testEnded(test, System.currentTimeMillis() - testStartingTime, testMetrics);
    }

    @Override
    public void testEnded(TestIdentifier test, Long endTime, Map<String, String> testMetrics) {
        ServiceMessageBuilder finished = new ServiceMessageBuilder("testFinished");
        finished.addAttribute("name", test.getTestName());
        // The value is printed as the test's duration in milliseconds.
        finished.addAttribute("duration", Long.toString(endTime));
        consolePrinter.stdout(finished.toString());
    }

    @Override
    public void testRunFailed(String errorMessage) {
        launchStatus.terminateLaunch("Test running failed: " + errorMessage, true);
    }

    @Override
    public void testRunStopped(long elapsedTime) {
        launchStatus.terminateLaunch(HarmonyHintBundle.message("test.run.stopped") + LINE_SEPARATOR, true);
    }

    @Override
    public void testRunEnded(long elapsedTime, Map<String, String> runMetrics) {
        // Closes the last class's suite, which no later testStarted will close, before the
        // completion text is printed.
        finishTestSuite();
        consolePrinter.stdout(HarmonyHintBundle.message("tests.run.to.completion") + LINE_SEPARATOR);
        launchStatus.terminateLaunch(HarmonyHintBundle.message("test.finished"), true);
    }

    private void finishTestSuite() {
        if (testClassName != null) {
            ServiceMessageBuilder suite = new ServiceMessageBuilder("testSuiteFinished");
            suite.addAttribute("name", testClassName);
            consolePrinter.stdout(suite.toString());
            // Clearing the name makes a second call do nothing, so a suite is closed only once.
            testClassName = null;
        }
    }
}

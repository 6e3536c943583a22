/*
 * Turns test-run callbacks into IntelliJ service messages printed through the console printer, and
 * ends the launch through launchStatus when the run stops, fails or completes. Tests are grouped
 * into suites by file name: testStarted closes the open suite and opens a new one whenever the
 * file name changes, and testRunEnded closes the last one. The fields testClassName,
 * testSuiteTime, testStartingTime and hasDuration carry state between callbacks, so events must
 * arrive in run order, with each test's start before its end. Failures and run completion also
 * send trace records.
 */
package com.huawei.deveco.ohos.testframework.run.testrunner;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.common.trace.HarmonyCustomTopic;
import com.huawei.deveco.common.trace.TraceDataBean;
import com.huawei.deveco.common.trace.TraceUtil;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.utils.OhosTestUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.TraceAction;
import com.huawei.deveco.ohos.testframework.utils.TraceLanguage;
import com.huawei.deveco.ohos.testframework.utils.TraceModelType;
import com.huawei.deveco.ohos.testframework.utils.TraceStage;
import com.huawei.deveco.ohos.testframework.utils.TraceTestType;
import com.intellij.execution.testframework.sm.ServiceMessageBuilder;

import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 自定义测试监听器，继承{@link TestRunnerListener}，实现对OpenHarmony的单元测试运行时的事件监听
 *
 */
public class OpenHarmonyTestListener implements TestRunnerListener {
    private static final String ENTERED_THE_MATRIX = "enteredTheMatrix";

    private static final String TEST_STARTED = "testStarted";

    private static final String TEST_FINISHED = "testFinished";

    private static final String NAME = "name";

    private static final String LOCATION_HINT = "locationHint";

    private static final String DURATION = "duration";

    private static final String MESSAGE = "message";

    private static final String DETAILS = "details";

    private static final String TEST_SUITE_STARTED = "testSuiteStarted";

    private static final String TEST_SUITE_FINISHED = "testSuiteFinished";

    private static final String TEST_FAILED = "testFailed";

    private static final String DEVECO = "deveco";

    private static final String OH = "oh";

    private static final String FILE_NAME = "fileName";

    private static final String METHOD_NAME = "methodName";

    private static final String RUN_OPEN_HARMONY_TEST = "RunOpenHarmonyTest";

    private static final String ERROR_MSG = "errorMsg";

    private static final String TEST_RUNNING_FAILED = "Test running failed: ";

    /**
     * These codes are compared with the configuration's test type and testing type when trace
     * parameters are built.
     */
    private static final int ZERO = 0;

    private static final int ONE = 1;

    private static final int TWO = 2;

    /**
     * Wall-clock time at which the current test's start message was printed; the two-argument
     * testEnded subtracts it to get the reported duration.
     */
    protected long testStartingTime;

    @NotNull
    private final OpenHarmonyLaunchStatus launchStatus;

    @NotNull
    private final OpenHarmonyConsolePrinter consolePrinter;

    private final String moduleName;

    /**
     * Sum of the durations of the tests in the open suite, reported in testSuiteFinished and reset
     * to zero there.
     */
    private long testSuiteTime = 0;

    /**
     * The three-argument testEnded sets this only while it delegates, so the two-argument overload
     * skips its own finished message when a real duration is known.
     */
    private boolean hasDuration = false;

    /**
     * File name of the open suite; null means no suite is open, so testStarted and testRunEnded
     * emit no testSuiteFinished.
     */
    private String testClassName = null;

    OpenHarmonyLaunchAppInfo launchAppInfo;

    public OpenHarmonyTestListener(@NotNull OpenHarmonyLaunchStatus launchStatus,
                                   @NotNull OpenHarmonyConsolePrinter consolePrinter, OpenHarmonyLaunchAppInfo launchAppInfo) {
        this.launchStatus = launchStatus;
        this.consolePrinter = consolePrinter;
        this.launchAppInfo = launchAppInfo;
        // Read once for the location hints; launchAppInfo must not be null here or construction
        // fails.
        moduleName = launchAppInfo.getModule().getModuleName();
    }

    @Override
    public void testRunStopped(long elapsedTimeMillis) {
        launchStatus.terminateLaunch(OpenHarmonyHintBundle.message("test.run.stopped") +
                System.getProperty("line.separator"), true);
    }

    @Override
    public void testRunEnded(long elapsedTime, Map<String, String> metrics) {
        // Closes the suite that the last test left open before completion is reported.
        if (testClassName != null) {
            finishTestSuite();
        }
        consolePrinter.stdout(OpenHarmonyHintBundle.message("tests.run.to.completion")
                + System.getProperty("line.separator"));
        launchStatus.terminateLaunch(OpenHarmonyHintBundle.message("test.finished"), true);
        // The trace is sent after the launch is terminated and carries no error message.
        trace(TraceStage.TEST_RUN_END.getStageName(), "end", null);
    }

    @Override
    public void testRunFailed(String errorMessage) {
        launchStatus.terminateLaunch(TEST_RUNNING_FAILED + errorMessage, true);
    }

    @Override
    public void testRunStarted(String runName, int testCount) {
        consolePrinter.stdout(System.getProperty("line.separator")
                + OpenHarmonyHintBundle.message("started.running.test") + System.getProperty("line.separator"));
        // Printed once per run, before any suite or test message, and it carries no attributes.
        ServiceMessageBuilder builder = new ServiceMessageBuilder(ENTERED_THE_MATRIX);
        consolePrinter.stdout(builder.toString());
    }

    @Override
    public void testStarted(OhosTestIdentifier test) {
        // Objects.equals treats two nulls as equal, so a first test with a null file name opens no
        // suite. Example: tests in files A, A, B give suite A started, then A finished when B's
        // test arrives, then B started; testRunEnded closes B.
        if (!Objects.equals(test.getTestFileName(), testClassName)) {
            if (testClassName != null) {
                finishTestSuite();
            }
            testClassName = test.getTestFileName();
            startTestSuite();
        }
        ServiceMessageBuilder serviceMessageBuilder = new ServiceMessageBuilder(TEST_STARTED);
        serviceMessageBuilder.addAttribute(NAME, test.getTestName());
        serviceMessageBuilder.addAttribute(LOCATION_HINT, "OhosTest://"
                + moduleName + "." + test.getTestFileName() + "." + test.getTestName() + "()");
        consolePrinter.stdout(serviceMessageBuilder.toString());
        // Stored for the two-argument testEnded, which uses it when the runner reports no
        // duration.
        testStartingTime = System.currentTimeMillis();
    }

    @Override
    public void testEnded(OhosTestIdentifier testIdentifier, Map<String, String> metricsTest) {
        // Skipped when the three-argument overload delegates with a known duration. The message
        // shows the wall-clock time since testStarted, but the suite total adds the identifier's
        // own duration instead.
        if (!hasDuration) {
            ServiceMessageBuilder serviceMessageBuilder = new ServiceMessageBuilder(TEST_FINISHED);
            serviceMessageBuilder.addAttribute(NAME, testIdentifier.getTestName());
            serviceMessageBuilder.addAttribute(DURATION, Long.toString(System.currentTimeMillis() - testStartingTime));
            consolePrinter.stdout(serviceMessageBuilder.toString());
            testSuiteTime += testIdentifier.getTestDuration();
        }
    }

    @Override
    public void testEnded(OhosTestIdentifier testIdentifier, long testDuration, Map<String, String> testMetrics) {
        // A negative duration means none was reported, so the wall-clock path in the two-argument
        // overload handles the test.
        if (testDuration < 0) {
            hasDuration = false;
        } else {
            hasDuration = true;
        }
        // With hasDuration true this call prints nothing, which is why the flag must be set before
        // the call.
        testEnded(testIdentifier, testMetrics);
        if (hasDuration) {
            ServiceMessageBuilder serviceMessageBuilder = new ServiceMessageBuilder(TEST_FINISHED);
            serviceMessageBuilder.addAttribute(NAME, testIdentifier.getTestName());
            serviceMessageBuilder.addAttribute(DURATION, Long.toString(testDuration));
            // When this block runs, hasDuration already means testDuration is not negative, so
            // both branches add the duration: a suite at 0 with tests of 5 and 7 reaches 5, then
            // 12.
            if (testSuiteTime == 0 && testDuration >= 0) {
                testSuiteTime = testDuration;
            } else if (testSuiteTime != 0) {
                testSuiteTime += testDuration;
            }
            consolePrinter.stdout(serviceMessageBuilder.toString());
        }
        // Cleared so that a later direct call to the two-argument testEnded takes the wall-clock
        // path.
        hasDuration = false;
    }

    @Override
    public void testAssumptionFailure(OhosTestIdentifier testIdentifier, String trace) {
        // Assumption failures are shown as ignored tests, with the stack trace in details.
        ServiceMessageBuilder serviceMessageBuilder = ServiceMessageBuilder.testIgnored(testIdentifier.getTestName());
        serviceMessageBuilder.addAttribute(MESSAGE, OpenHarmonyHintBundle.message("assumption.failed"));
        serviceMessageBuilder.addAttribute(DETAILS, trace);
        consolePrinter.stdout(serviceMessageBuilder.toString());
    }

    private void startTestSuite() {
        ServiceMessageBuilder serviceMessageBuilder = new ServiceMessageBuilder(TEST_SUITE_STARTED);
        serviceMessageBuilder.addAttribute(NAME, testClassName);
        serviceMessageBuilder.addAttribute(LOCATION_HINT, "OhosTest://" + moduleName + "." + testClassName);
        consolePrinter.stdout(serviceMessageBuilder.toString());
    }

    private void finishTestSuite() {
        ServiceMessageBuilder serviceMessageBuilder = new ServiceMessageBuilder(TEST_SUITE_FINISHED);
        serviceMessageBuilder.addAttribute(NAME, testClassName);
        serviceMessageBuilder.addAttribute(DURATION, Long.toString(testSuiteTime));
        consolePrinter.stdout(serviceMessageBuilder.toString());
        // Clearing the name makes the next test open a new suite and keeps testRunEnded from
        // closing this one a second time.
        testClassName = null;
        testSuiteTime = 0;
    }

    @Override
    public void testFailed(OhosTestIdentifier test, String errorMessage) {
        ServiceMessageBuilder serviceMessageBuilder = new ServiceMessageBuilder(TEST_FAILED);
        serviceMessageBuilder.addAttribute(NAME, test.getTestName());
        // The summary message is left empty and the whole error text goes into details; only
        // failures send a per-test trace record.
        serviceMessageBuilder.addAttribute(MESSAGE, "");
        serviceMessageBuilder.addAttribute(DETAILS, errorMessage);
        serviceMessageBuilder.addAttribute("error", "true");
        consolePrinter.stdout(serviceMessageBuilder.toString());
        traceEnd(test);
    }

    @Override
    public void testIgnored(OhosTestIdentifier testIdentifier) {
        ServiceMessageBuilder serviceMessageBuilder = ServiceMessageBuilder.testIgnored(testIdentifier.getTestName());
        consolePrinter.stdout(serviceMessageBuilder.toString());
    }

    /**
     * Sends a failure record with the test's file and method names to the custom trace topic; only
     * testFailed calls it.
     */
    private void traceEnd(OhosTestIdentifier test) {
        JSONObject extraParametersJsonObject = new JSONObject();
        extraParametersJsonObject.put("status", "failed");
        extraParametersJsonObject.put(DEVECO, OH);
        extraParametersJsonObject.put(FILE_NAME, test.getTestFileName());
        extraParametersJsonObject.put(METHOD_NAME, test.getTestName());
        TraceDataBean traceDataBean = new TraceDataBean("10014", "1.0.0",
                RUN_OPEN_HARMONY_TEST, extraParametersJsonObject.toString());
        TraceUtil.trace(traceDataBean, HarmonyCustomTopic.topic);
    }

    /**
     * Builds run-level trace parameters from launchAppInfo and sends them through OhosTestUtils.
     * Nothing is sent when the configuration is not an OpenHarmonyTestRunConfiguration or when its
     * test type is neither 1 nor 2.
     */
    private void trace(String traceStage, String traceStatus, String errMsg) {
        JSONObject extraParameters = new JSONObject();
        extraParameters.put("stage", traceStage);
        extraParameters.put("status", traceStatus);
        extraParameters.put("modelType", TraceModelType.OPEN_HARMONY.getModelType());
        extraParameters.put(ERROR_MSG, errMsg);
        extraParameters.put("isDistributed", false);
        extraParameters.put("isDebug", launchAppInfo.isDebug());
        if (launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            OpenHarmonyTestRunConfiguration testRunConfiguration =
                    (OpenHarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
            extraParameters.put("moduleType", testRunConfiguration.getModule().getModuleType());
            if (testRunConfiguration.getTestType() == ONE) {
                extraParameters.put("Language", TraceLanguage.JAVASCRIPT.getLanguage());
            } else if (testRunConfiguration.getTestType() == TWO) {
                extraParameters.put("Language", TraceLanguage.ETS.getLanguage());
            } else {
                return;
            }
            String type;
            // Testing types 0, 1 and 2 map to package, file and method; any other value is
            // recorded as blank.
            if (testRunConfiguration.getTestingType() == ZERO) {
                type = TraceTestType.PACKAGE.getTestType();
            } else if (testRunConfiguration.getTestingType() == ONE) {
                type = TraceTestType.FILE.getTestType();
            } else if (testRunConfiguration.getTestingType() == TWO) {
                type = TraceTestType.METHOD.getTestType();
            } else {
                type = TraceTestType.BLANK.getTestType();
            }
            extraParameters.put("TestType", type);
            extraParameters.put("isRunWithCoverage", testRunConfiguration.getIsRunWithCoverage());
        } else {
            return;
        }

        final String actionName = TraceAction.RUN_OHOS_TEST.getActionName();
        OhosTestUtils.trace(actionName, extraParameters.toString());
    }
}

/*
 * Turns the line-by-line output of a device test run into ddmlib ITestRunListener callbacks, and
 * can also build a coverage report. processNewLines hands each line to parse, which routes it by
 * its prefix. A key=value pair is held in currentStatusKey and currentValue until the next
 * prefixed line submits it into the current OhosTestResult. A status code line then reports that
 * test, and testEnded for a finished test waits in isNextHasDuration until a duration, a new class
 * or a result line arrives. done() closes the run after the last line, and isTestRunFailReported
 * lets only one run failure reach listeners.
 */
package com.huawei.deveco.hos.testframework.run.testrunner;

import com.android.ddmlib.Log;
import com.android.ddmlib.testrunner.ITestRunListener;
import com.android.ddmlib.testrunner.InstrumentationResultParser;
import com.android.ddmlib.testrunner.TestIdentifier;
import com.android.tools.idea.run.ProcessHandlerConsolePrinter;
import com.android.tools.idea.run.util.ProcessHandlerLaunchStatus;
import com.huawei.deveco.build.ohos.api.TestCoveragePlugin;
import com.huawei.deveco.build.ohos.api.TestCoveragePluginImpl;
import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.hdclib.ohos.hdc.Hilog;
import com.huawei.deveco.hos.testframework.utils.HarmonyHintBundle;
import com.huawei.deveco.hos.testframework.utils.HarmonyLogBundle;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.run.testrunner.OhosTestResult;
import com.huawei.deveco.ohos.testframework.run.testrunner.OhosTestStatus;
import com.huawei.deveco.ohos.testframework.utils.ExecuteCmdUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyLogBundle;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.apache.commons.lang3.StringUtils;

/**
 * Ohos xtest result parser.
 */
public class HarmonyTestResultParser extends InstrumentationResultParser {
    private static final Logger LOG = Logger.getInstance(HarmonyTestResultParser.class);
    private static final String LOG_TAG = "HarmonyTestResultParser";

    // for pattern magic-number
    private static final String REGEX = "([\\d]+)";
    /**
     * Message of the Throwable whose toString becomes the failure trace when a failed test carried
     * no stack key.
     */
    private static final String UNKNOWN_FAILURE = "Unknown failure";

    private static final boolean IS_ENFORCE_TIME_STAMP = false;
    /**
     * Path of the script that builds ets coverage JSON, relative to the coverage plugin's
     * node_modules folder; it runs only for test type 2.
     */
    private static final String SCRIPT_PATH_OF_ETS_COLLECT_COVERAGE_DATA = Paths.get("@ohos", "coverage", "src",
        "etsCollect.js").toString();
    /**
     * Report script run for both test types, given the module path and the name of a coverage data
     * file.
     */
    private static final String SCRIPT_PATH_OF_COVERAGE_REPORT = Paths.get("@ohos", "coverage", "src", "report.js")
        .toString();
    /**
     * Appended to the module path, so for module path "/p/m" the data goes to
     * "/p/m/.test/default/intermediates/coverage_data/js_coverage.json".
     */
    private static final String COVERAGE_DATA_PATH = "/.test/default/intermediates/coverage_data/";
    /**
     * Appended to the module path and printed as a file link once the coverage scripts have run.
     */
    private static final String REPORT_PATH = "/.test/default/outputs/reports/index.html";
    private static final String ETS_COVERAGE_DATA_FILE_NAME = "ets_coverage.json";
    /**
     * saveCoverageData always writes this name, whatever the test type; the js report is later
     * built from it.
     */
    private static final String JS_COVERAGE_DATA_FILE_NAME = "js_coverage.json";
    /**
     * Entries from result lines whose keys are not in TEST_KNOWN_KEYS, in arrival order; passed to
     * every testRunEnded call.
     */
    private final Map<String, String> testRunnerResultBundle = new LinkedHashMap<>();
    private final Collection<ITestRunListener> testRunnerListeners;
    private final String testRunName;

    // Run TestRunFailReported state identification
    private boolean isTestRunFailReported = false;
    /**
     * Metrics from status keys not in TEST_KNOWN_KEYS; getAndResetTestMetrics hands the map to
     * each testEnded and starts a new one.
     */
    private Map<String, String> testMetrics = new LinkedHashMap<>();

    // State tracking
    private boolean isInReportResultKey = false;
    /**
     * Set by OHOS_REPORT_FAILED or OHOS_REPORT_CODE lines, so done() closes the run normally even
     * when testRunStarted was never sent.
     */
    private boolean isTestRunFinished = false;

    // Whether the result information obtained from the next sentence is the elapsed time
    private boolean isNextHasDuration = false;
    /**
     * The last line starting with "onError:"; handleTestRunFailed adds it to the run failure
     * message and then clears it.
     */
    private String onError = null;

    // Information about current test
    private OhosTestResult currentTestResult = null;

    /**
     * Value text of the key being parsed; while it is non-null, any unprefixed line is appended to
     * it as a continuation line.
     */
    private StringBuilder currentValue = null;
    private String currentStatusKey = null;
    /**
     * Duration of the current test from the "consuming" key; null until one arrives, and
     * reportTestEnded sends -1 when it is still null.
     */
    private Long currentTestTime = null;
    /**
     * Duration of the last ended test, used when handleTestRunFailed has to close a test that
     * started but never ended.
     */
    private Long lastTestTime = 0L;
    /**
     * Test info moved aside after testStarted or testEnded; used to close a pending test and to
     * detect repeated failures.
     */
    private OhosTestResult lastOhosTestResult = null;
    /**
     * Value of a "stream" result key that holds the fatal exception text; done() reports it as a
     * run failure.
     */
    private String streamError = null;

    // State describing progress of current run
    private int numTestsRun = 0;

    // Whether testRunStarted information has been reported
    private boolean isTestStartReported = false;

    // Total number of expected test
    private int numTestsExpected = 0;
    private LaunchAppInfo launchAppInfo;
    /**
     * Coverage JSON text gathered over many lines; saveCoverageData parses all of it at once.
     */
    private StringBuilder coverageData;
    /**
     * Stays null unless the launch configuration is an OpenHarmonyTestRunConfiguration, and
     * coverage collection is skipped while it is null.
     */
    private OpenHarmonyTestRunConfiguration ohConfiguration;
    private ProcessHandlerConsolePrinter printer;
    private ProcessHandlerLaunchStatus launchStatus;

    /**
     * Creates the parser for port Xtest result.
     *
     * @param runName             the test run name
     * @param listeners           the test result listeners that are informed as test progress
     *                            is parsed
     * @param launchAppInfo       launch application information
     * @param printer             console printer
     * @param launchStatus        launchStatus
     */
    public HarmonyTestResultParser(String runName, Collection<ITestRunListener> listeners,
            LaunchAppInfo launchAppInfo, ProcessHandlerConsolePrinter printer,
            ProcessHandlerLaunchStatus launchStatus) {
        super(runName, listeners);
        testRunName = runName;
        testRunnerListeners = listeners;
        this.launchAppInfo = launchAppInfo;
        this.printer = printer;
        this.launchStatus = launchStatus;
        // A null launchAppInfo or any other configuration type leaves ohConfiguration null.
        if (launchAppInfo != null &&
            launchAppInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            ohConfiguration = (OpenHarmonyTestRunConfiguration) launchAppInfo.getConfiguration();
        }
        // Starts empty, so coverage lines can be appended before the first result line.
        coverageData = new StringBuilder();
    }

    @Override
    public void processNewLines(String[] lines) {
        // Lines must arrive in output order, because parse keeps state from one call to the next;
        // each line is logged at verbose level after it is parsed.
        for (String line : lines) {
            parse(line);
            Log.v(LOG_TAG, line);
        }
    }

    @Override
    public void done() {
        // Once a run failure has been reported, listeners have already received testRunEnded, so
        // nothing more is sent.
        if (isTestRunFailReported) {
            return;
        }

        if (isTestStartReported || isTestRunFinished) {
            // For example, numtests=5 with only 3 ended tests reports a run failure that quotes 5
            // and 3.
            if (numTestsExpected > numTestsRun) {
                String message = String.format(Locale.ENGLISH, HarmonyHintBundle.message(
                    "expected.received"), "Test run failed to complete", numTestsExpected, numTestsRun);
                handleTestRunFailed(message);
            } else {
                handleOtherSituation();
            }
        } else {
            // Neither a test count nor an end-of-run line was seen, so the run counts as failed.
            handleTestRunFailed("No test results");
        }
    }

    @Override
    public void handleTestRunFailed(String errorMsg) {
        String errorMsgIn = errorMsg == null ? HarmonyLogBundle.message("unkown.error") : errorMsg;
        Hilog.info(LOG_TAG, String.format(Locale.ENGLISH, HarmonyLogBundle.message("test.run.failed"), errorMsgIn));
        // Code 1 is left on lastOhosTestResult only by testStarted, because reportTestEnded
        // replaces it with an ended test; such a test gets testFailed and testEnded so listeners
        // see it closed.
        if (lastOhosTestResult != null &&
            lastOhosTestResult.isComplete() &&
            lastOhosTestResult.getTestStateCode() == 1) {
            TestIdentifier testId = new TestIdentifier(lastOhosTestResult.getTestFile(),
                    lastOhosTestResult.getTestName());
            Map<String, String> metrics = getAndResetTestMetrics();
            for (ITestRunListener listener : testRunnerListeners) {
                listener.testFailed(testId, String.format(Locale.ENGLISH, HarmonyHintBundle.message(
                    "failed.reason"), "Test failed to run to completion", errorMsgIn,
                        "Check device logcat for details"));
                listener.testEnded(testId, lastTestTime, metrics);
            }
        }

        for (ITestRunListener listener : testRunnerListeners) {
            // Listeners need a testRunStarted before testRunFailed; a count of 0 is sent when
            // numtests was never parsed.
            if (!isTestStartReported) {
                listener.testRunStarted(testRunName, 0);
            }

            String runErrorMsg = errorMsgIn;
            if (onError != null) {
                runErrorMsg = String.format(Locale.ENGLISH, HarmonyHintBundle.message("run.failed.dot"), errorMsgIn,
                    onError);
            }
            listener.testRunFailed(runErrorMsg);
            // A run that fails before any duration is parsed ends with an elapsed time of 0.
            if (currentTestTime == null) {
                currentTestTime = 0L;
            }
            listener.testRunEnded(currentTestTime, testRunnerResultBundle);
        }
        // Both flags are set, so done() returns early and no later path reports the run twice.
        onError = null;
        isTestStartReported = true;
        isTestRunFailReported = true;
    }

    private void parse(String resultInput) {
        // Each prefixed line first submits any pending key and value, so a value that spans
        // several lines ends at the next prefix.
        if (resultInput.startsWith("OHOS_REPORT_STATUS_CODE: ")) {
            // handle status result code line
            submitCurrentKeyValue();
            isInReportResultKey = false;
            parseStatusCode(resultInput);
        } else if (resultInput.startsWith("OHOS_REPORT_STATUS: ")) {
            // handle status result key line
            submitCurrentKeyValue();
            isInReportResultKey = false;
            parseKey(resultInput, "OHOS_REPORT_STATUS: ".length());
        } else if (resultInput.contains("REPORT_COVERAGE_DATA: ")) {
            // handle coverage data
            if ("OHOS_REPORT_STATUS_CODE: ".length() < resultInput.length()) {
                coverageData.append(resultInput.substring(resultInput.indexOf(
                    "REPORT_COVERAGE_DATA: ") + "REPORT_COVERAGE_DATA: ".length()).trim());
            }
        } else if (resultInput.startsWith("OHOS_REPORT_RESULT: ")) {
            // handle final success result line
            submitCurrentKeyValue();
            // A result line also closes a test whose testEnded is still pending.
            if (isNextHasDuration) {
                reportTestEnded();
            }
            // Marks the key parsed next, so that when it is submitted it goes to
            // processStartWithResult instead of the test info.
            isInReportResultKey = true;
            parseKey(resultInput, "OHOS_REPORT_RESULT: ".length());

            // With coverage on, every result line writes the data gathered so far and runs the
            // report scripts.
            if (ohConfiguration != null && ohConfiguration.getIsRunWithCoverage()) {
                // handle coverage
                collectCoverageDataAndReport();
            }
        } else if (resultInput.startsWith("OHOS_REPORT_FAILED: ") ||
            resultInput.startsWith("OHOS_REPORT_CODE: ")) {
            // handle end of test run line
            submitCurrentKeyValue();
            isInReportResultKey = false;
            isTestRunFinished = true;
        } else if (resultInput.startsWith("OHOS_REPORT_ERROR_MESSAGE: ")) {
            // handle normal error line
            String errorMsg = resultInput.substring("OHOS_REPORT_ERROR_MESSAGE: ".length()).trim();
            // The trimmed error text is handed to the launch status, which ends the launch.
            launchStatus.terminateLaunch(errorMsg, true);
        } else if (resultInput.startsWith("onError:")) {
            // handle on_error
            onError = resultInput;
        } else {
            // handle continuation of a value or an unmatched line
            handleOtherResultInputSituation(resultInput);
        }
    }

    private void handleOtherResultInputSituation(String resultInput) {
        // Continuation of the pending value, joined with the platform line separator, as a stack
        // trace spread over several lines would be.
        if (currentValue != null) {
            String separator = System.lineSeparator();
            currentValue.append(separator).append(resultInput);
        } else if (!resultInput.trim().isEmpty()) {
            Hilog.debug(LOG_TAG, HarmonyLogBundle.message("unrecognized.input") + " " + resultInput);
        } else {
            LOG.info(HarmonyLogBundle.message("illegal.input"));
        }
    }

    /**
     * Writes the coverage JSON, then runs scripts by test type: type 2 runs the ets collect script
     * and then the report with the ets file, type 1 runs the report with the js file, and any
     * other type runs no script but still prints the report path.
     */
    private void collectCoverageDataAndReport() {
        try {
            String modulePath = ohConfiguration.getModule().getModulePath();
            String coverageDataPath = modulePath + COVERAGE_DATA_PATH;
            File dir = new File(coverageDataPath);
            // The folder must exist before saveCoverageData opens a FileWriter in it.
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // save coverage data to file
            boolean isSaveSuccess = saveCoverageData(coverageDataPath);
            // When the gathered text is not a JSON object, no script is run and no report path is
            // printed.
            if (!isSaveSuccess) {
                Hilog.warn(LOG_TAG, OpenHarmonyLogBundle.message("collect.coverage.data.error"));
                return;
            }

            // get node_modules path
            TestCoveragePlugin testCoveragePlugin = new TestCoveragePluginImpl(ohConfiguration
                .getModule()
                .getProjectModel());
            // Base folder for both script paths built below.
            String coveragePluginPath = testCoveragePlugin.getCoveragePluginNodeModulesPath();
            String genCovReportScriptPath = Path.of(coveragePluginPath, SCRIPT_PATH_OF_COVERAGE_REPORT).toString();
            if (ohConfiguration.getTestType() == 2) {
                String colEtsCovDataScriptPath = Paths.get(coveragePluginPath,
                    SCRIPT_PATH_OF_ETS_COLLECT_COVERAGE_DATA).toString();

                // gen ets_coverage.json
                ExecuteCmdUtils.executeJsScript(colEtsCovDataScriptPath, launchAppInfo.getProject(),
                    new ArrayList<>(Arrays.asList(modulePath)));
                // Checked after each script, so a failure of either step shows on the console.
                printReportGerenalFailedMsg(printer);

                // gen ets_coverage html report
                ExecuteCmdUtils.executeJsScript(genCovReportScriptPath, launchAppInfo.getProject(), new ArrayList<>(
                    Arrays.asList(modulePath, ETS_COVERAGE_DATA_FILE_NAME)));
                printReportGerenalFailedMsg(printer);
            }
            if (ohConfiguration.getTestType() == 1) {
                // gen js_coverage html report
                ExecuteCmdUtils.executeJsScript(genCovReportScriptPath, launchAppInfo.getProject(), new ArrayList<>(
                    Arrays.asList(modulePath, JS_COVERAGE_DATA_FILE_NAME)));
                printReportGerenalFailedMsg(printer);
            }
            // The link is printed even if a script reported a failure.
            printer.stdout(OpenHarmonyHintBundle.message("ohosTest.report.path") + " file:///" + modulePath +
                REPORT_PATH + System.getProperty("line.separator"));
        } catch (IOException | ClassCastException | IllegalArgumentException exception) {
            // Any of these exceptions stops the remaining steps and is only logged as a warning.
            Hilog.warn(LOG_TAG, HarmonyLogBundle.message("collect.coverage.data.error"));
        }
    }

    /**
     * Only a parsed JSON object is written, re-serialised with toJSONString; any other parse
     * result returns false without writing.
     */
    private boolean saveCoverageData(String coverageDataPath) throws IOException {
        Object object = JSONValue.parse(coverageData.toString());
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            FileWriter writer = new FileWriter(coverageDataPath + JS_COVERAGE_DATA_FILE_NAME);
            writer.write(jsonObject.toJSONString());
            writer.flush();
            writer.close();
            return true;
        }
        return false;
    }

    /**
     * Print report General Error MSG
     *
     * @param printer console Printer
     */
    public void printReportGerenalFailedMsg(ProcessHandlerConsolePrinter printer) {
        // A non-empty ExecuteCmdUtils.getMeta() value is logged with the failure message, while
        // the console gets only the message.
        if (StringUtils.isNotEmpty(ExecuteCmdUtils.getMeta())) {
            Hilog.warn(LOG_TAG, OpenHarmonyLogBundle.message(
                    "coverage.report.generation.failed") + " " + ExecuteCmdUtils.getMeta());
            printer.stderr(OpenHarmonyLogBundle.message("coverage.report.generation.failed"));
        }
    }

    /**
     * Turns the text after the prefix into the current test's state code and reports the test
     * unless the code is 2.
     */
    private void parseStatusCode(String resultInput) {
        String value = null;
        if ("OHOS_REPORT_STATUS_CODE: ".length() > 0 &&
            "OHOS_REPORT_STATUS_CODE: ".length() < resultInput.length()) {
            value = resultInput.substring("OHOS_REPORT_STATUS_CODE: ".length()).trim();
            OhosTestResult testInfo = getCurrentTestInfo();
            testInfo.setTestStateCode(-1);
            try {
                // "OHOS_REPORT_STATUS_CODE: -2" gives -2; a value that is not a number leaves -1,
                // which reportResult treats as an error.
                testInfo.setTestStateCode(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                Hilog.warn(LOG_TAG, HarmonyLogBundle.message("invalid.statuscode") + " " + value);
                testInfo.setTestStateCode(-1);
            }
            // Code 2 causes no listener call; the current test info stays and keeps collecting
            // keys.
            if (testInfo.getTestStateCode() != 2) {
                reportResult(testInfo);
            }
        }
    }

    /**
     * The key is the text between the prefix and the first '=', so "OHOS_REPORT_STATUS: class=Foo"
     * gives key "class" and value "Foo"; a line without '=' sets neither.
     */
    private void parseKey(String resultInput, int keyStartPos) {
        int endKeyPos = resultInput.indexOf('=', keyStartPos); // KEY starts after OHOS_REPORT_STATUS:
        if (endKeyPos != -1) {
            currentStatusKey = resultInput.substring(keyStartPos, endKeyPos).trim();
            parseValue(resultInput, endKeyPos + 1);
        }
    }

    private void parseValue(String resultInput, int valueStartPos) {
        // A builder is created even for an empty value, so "stack=" followed by unprefixed trace
        // lines still gathers the whole trace.
        currentValue = new StringBuilder();
        // When '=' is the last character the start equals the length and the value stays empty.
        if (valueStartPos > 0 && valueStartPos < resultInput.length()) {
            currentValue.append(resultInput.substring(valueStartPos));
        }
    }

    private void submitCurrentKeyValue() {
        // A line without '=' or a repeated prefix leaves nothing pending, so nothing is submitted.
        if (currentStatusKey == null || currentValue == null) {
            return;
        }

        String statusValue = currentValue.toString();

        if (isInReportResultKey) {
            processStartWithResult(statusValue);
        } else {
            processNotStartWithResult(statusValue);
        }

        // Clearing both makes each value submitted only once and stops later lines from joining
        // it.
        currentStatusKey = null;
        currentValue = null;
    }

    private void processStartWithResult(String statusValue) {
        // Unknown result keys go into the bundle sent with testRunEnded.
        if (!OhosTestStatus.TEST_KNOWN_KEYS.contains(currentStatusKey)) {
            testRunnerResultBundle.put(currentStatusKey, statusValue);
        } else if (currentStatusKey.equals("shortMsg")) {
            handleTestRunFailed(String.format(Locale.ENGLISH, HarmonyHintBundle.message(
                "run.failed.reason"), statusValue));
        } else if ("stream".equals(currentStatusKey) && statusValue != null &&
            statusValue.contains("Fatal exception when running tests")) {
            streamError = statusValue;
        }
    }

    private void processNotStartWithResult(String statusValue) {
        OhosTestResult testInfo = getCurrentTestInfo();
        // A new class key means the test waiting for its testEnded has finished. reportTestEnded
        // clears currentTestResult, so the fresh object is fetched again here instead of using the
        // stale testInfo.
        if (currentStatusKey.equals("class")) {
            if (isNextHasDuration) {
                reportTestEnded();
            }
            getCurrentTestInfo().setTestFile(statusValue.trim());
        } else if (currentStatusKey.equals("test")) {
            testInfo.setTestName(statusValue.trim());
        } else if (currentStatusKey.equals("consuming")) {
            parseTime(statusValue);
        } else if (currentStatusKey.equals("numtests")) {
            // A count that is not a number is logged, and the test count stays unset, so
            // testRunStarted waits.
            try {
                testInfo.setTestCount(Integer.parseInt(statusValue));
            } catch (NumberFormatException e) {
                Hilog.warn(LOG_TAG, HarmonyLogBundle.message("invalid.num.of.tests") + " " + statusValue);
            }
        } else if (currentStatusKey.equals("Error")) {
            handleTestRunFailed(statusValue);
        } else if (currentStatusKey.equals("stack")) {
            testInfo.setTestStackTrace(statusValue);
        } else if ("current".equals(currentStatusKey)) {
            testInfo.setCurrentTestNum(statusValue);
        } else if (!OhosTestStatus.TEST_KNOWN_KEYS.contains(currentStatusKey)) {
            testMetrics.put(currentStatusKey, statusValue);
        }
    }

    /**
     * Takes the first run of digits in the value as the test duration, so "consuming=152" sets
     * 152.
     */
    private void parseTime(String statusValue) {
        Pattern timePattern = Pattern.compile(String.format(Locale.ENGLISH, REGEX));
        Matcher timeMatcher = timePattern.matcher(statusValue);
        if (timeMatcher.find()) {
            String timeString = timeMatcher.group(1);
            try {
                currentTestTime = Long.parseLong(timeString);
                if (currentTestResult != null) {
                    currentTestResult.setTestDuration(currentTestTime);
                }
                // The duration was the last thing a pending test waited for, so it is closed now
                // with that time attached.
                if (isNextHasDuration) {
                    reportTestEnded();
                }
            } catch (NumberFormatException e) {
                Hilog.warn(LOG_TAG, String.format(Locale.ENGLISH, HarmonyLogBundle
                    .message("unexpected.time.format"), statusValue));
            }
        } else {
            Hilog.warn(LOG_TAG, String.format(Locale.ENGLISH, HarmonyLogBundle
                .message("unexpected.time.format"), statusValue));
        }
    }

    /**
     * Created on demand, so keys that arrive before any status code still have an object to fill.
     */
    private OhosTestResult getCurrentTestInfo() {
        if (currentTestResult == null) {
            currentTestResult = new OhosTestResult();
        }
        return currentTestResult;
    }

    private void reportResult(OhosTestResult testInfo) {
        // Make sure the current testInfo is in a complete state before reporting
        if (!testInfo.isComplete()) {
            Hilog.warn(LOG_TAG, HarmonyLogBundle
                .message("invalid.test.status.bundle") + " " + testInfo.toString());
            return;
        }
        // Sends testRunStarted once, at the first complete test that carries a test count.
        reportTestRunStarted(testInfo);
        TestIdentifier testId = new TestIdentifier(testInfo.getTestFile(), testInfo.getTestName());
        // Code 1 sends testStarted, and the info moves to lastOhosTestResult so the following keys
        // fill a new object.
        if (testInfo.getTestStateCode() == 1) {
            for (ITestRunListener listener : testRunnerListeners) {
                listener.testStarted(testId);
            }
            lastOhosTestResult = currentTestResult;
            currentTestResult = null;
        } else {
            // For known codes other than 1, testEnded is deferred. The next "class" key, "consuming"
            // time or OHOS_REPORT_RESULT line calls reportTestEnded, so the duration can be
            // attached first.
            isNextHasDuration = true;
            switch (testInfo.getTestStateCode()) {
                case -2:
                    reportFailureStatus(testId, testInfo);
                    break;
                case -1:
                    reportErrorStatus(testId, testInfo);
                    break;
                case -3:
                    reportIgnoredStatus(testId);
                    break;
                case -4:
                    reportAssumptionFailureStatus(testId, testInfo);
                    break;
                // Code 0 sends nothing now; only the pending testEnded follows.
                case 0:
                    break;
                // An unknown code, say 5, ends the test at once with the current time and clears
                // the pending flag. currentTestResult is not cleared here.
                default:
                    Map<String, String> metrics = getAndResetTestMetrics();
                    Hilog.error(LOG_TAG, String.format(Locale.ENGLISH, HarmonyLogBundle
                        .message("unknown.status.code.received"), testInfo.getTestStateCode()));
                    for (ITestRunListener listener : testRunnerListeners) {
                        listener.testEnded(testId, currentTestTime, metrics);
                    }
                    numTestsRun++;
                    isNextHasDuration = false;
                    break;
            }
        }
    }

    private void reportTestRunStarted(OhosTestResult testInfo) {
        // Without a parsed count nothing is sent here; done() or handleTestRunFailed then send
        // testRunStarted with 0.
        if (!isTestStartReported && testInfo.getTestCount() != null) {
            for (ITestRunListener listener : testRunnerListeners) {
                listener.testRunStarted(testRunName, testInfo.getTestCount());
            }
            // done() compares this against numTestsRun to decide whether the run completed.
            numTestsExpected = testInfo.getTestCount();
            isTestStartReported = true;
        }
    }

    /**
     * Sends testFailed, except when the previous result has the same "current" number and already
     * holds a stack trace; that repeat is only logged.
     */
    private void reportFailureStatus(TestIdentifier testId, OhosTestResult testInfo) {
        // For example, when the previous info had current "3" with a stack and the current info
        // also has "3", listeners are not told again.
        if (lastOhosTestResult != null &&
                currentTestResult != null &&
                lastOhosTestResult.getCurrentTestNum() != null &&
                lastOhosTestResult.getCurrentTestNum().equals(currentTestResult.getCurrentTestNum()) &&
                lastOhosTestResult.getTestStackTrace() != null) {
            Hilog.error(LOG_TAG, String.format(Locale.ENGLISH, HarmonyLogBundle.message("ignore.repeat.failed"),
                    currentTestResult.toString(), currentTestResult.getTestStackTrace()));
            return;
        }
        for (ITestRunListener listener : testRunnerListeners) {
            listener.testFailed(testId, getStackTrace(testInfo));
        }
    }

    /**
     * Error codes reach listeners as plain test failures with the parsed or substitute trace.
     */
    private void reportErrorStatus(TestIdentifier testId, OhosTestResult testInfo) {
        for (ITestRunListener listener : testRunnerListeners) {
            listener.testFailed(testId, getStackTrace(testInfo));
        }
    }

    /**
     * The ignored test gets no trace; its testEnded follows later.
     */
    private void reportIgnoredStatus(TestIdentifier testId) {
        for (ITestRunListener listener : testRunnerListeners) {
            listener.testIgnored(testId);
        }
    }

    /**
     * Reported as an assumption failure with the parsed or substitute stack trace.
     */
    private void reportAssumptionFailureStatus(TestIdentifier testId, OhosTestResult testInfo) {
        for (ITestRunListener listener : testRunnerListeners) {
            listener.testAssumptionFailure(testId, getStackTrace(testInfo));
        }
    }

    /**
     * Closes the current test (an empty one is created if none exists) and counts it toward
     * numTestsRun.
     */
    private void reportTestEnded() {
        OhosTestResult testInfo = getCurrentTestInfo();
        TestIdentifier testId = new TestIdentifier(testInfo.getTestFile(), testInfo.getTestName());
        Map<String, String> metrics = getAndResetTestMetrics();
        for (ITestRunListener listener : testRunnerListeners) {
            // A test that ended with no duration is reported with -1.
            if (currentTestTime == null) {
                currentTestTime = -1L;
            }
            listener.testEnded(testId, currentTestTime, metrics);
        }
        numTestsRun++;
        isNextHasDuration = false;
        // Keeps the ended test and its time for the repeat check and for closing on run failure,
        // then clears both for the next test.
        lastOhosTestResult = currentTestResult;
        lastTestTime = currentTestTime;
        currentTestResult = null;
        currentTestTime = null;
    }

    private Map<String, String> getAndResetTestMetrics() {
        // The caller takes the old map and new metrics go into a fresh map, so each test's metrics
        // are sent only once.
        Map<String, String> retVal = testMetrics;
        testMetrics = new HashMap<>();
        return retVal;
    }

    /**
     * Returns the parsed stack when there is one; otherwise it logs the gap and uses the
     * substitute Throwable text.
     */
    private String getStackTrace(OhosTestResult testInfo) {
        if (testInfo.getTestStackTrace() != null) {
            return testInfo.getTestStackTrace();
        } else {
            Hilog.error(LOG_TAG, HarmonyLogBundle.message("cannot.find.stacktrace") + " ");
            return new Throwable(UNKNOWN_FAILURE).toString();
        }
    }

    /**
     * Normal end of run: makes sure testRunStarted was sent, then sends testRunEnded to each
     * listener.
     */
    private void handleOtherSituation() {
        if (!isTestStartReported) {
            for (ITestRunListener listener : testRunnerListeners) {
                listener.testRunStarted(testRunName, 0);
            }
        }

        // If no duration was ever parsed, the elapsed time becomes 0 before testRunEnded.
        if (currentTestTime == null) {
            reportTestRunFailure();
        }

        for (ITestRunListener listener : testRunnerListeners) {
            // The stored fatal stream text fails the run only when no run failure has been
            // reported yet.
            if (!isTestRunFailReported && streamError != null &&
                streamError.contains("Fatal exception when running tests")) {
                listener.testRunFailed(streamError.trim());
            }
            listener.testRunEnded(currentTestTime, testRunnerResultBundle);
        }
    }

    /**
     * Only sets the elapsed time to 0; it sends no listener call.
     */
    private void reportTestRunFailure() {
        currentTestTime = 0L;
    }
}

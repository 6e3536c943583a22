/*
 * Turns the line-based output of an OpenHarmony test run into calls on TestRunnerListener objects,
 * and can turn coverage output into an HTML report. Raw chunks enter through processData, which
 * cuts them into lines for parse. parse sorts each line by its prefix and opens a pending key and
 * value; unprefixed lines extend that value until the next prefixed line submits it. Submitted
 * values fill an OhosTestResult for the current test, the run-level result bundle or the per-test
 * metrics, and a status code line then reports a test start, failure, ignore or assumption
 * failure. A test ends when the following "consuming" time arrives, or when the next RESULT line
 * comes first, and done (also reached through flush) closes the run, turning missing results or
 * too few ended tests into a run failure.
 */
package com.huawei.deveco.ohos.testframework.run.testrunner;

import com.huawei.deveco.build.ohos.api.TestCoveragePlugin;
import com.huawei.deveco.build.ohos.api.TestCoveragePluginImpl;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.hdclib.ohos.client.CallBackReceiver;
import com.huawei.deveco.hdclib.ohos.hdc.Hilog;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.ohos.testframework.run.configuration.OpenHarmonyTestRunConfiguration;
import com.huawei.deveco.ohos.testframework.utils.ExecuteCmdUtils;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyHintBundle;
import com.huawei.deveco.ohos.testframework.utils.OpenHarmonyLogBundle;
import com.intellij.openapi.project.Project;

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
 * The start, finish and failure flags and the test counters below are only ever set forward during
 * parsing and never cleared, so they describe a single run.
 */
public class OhosTestResultParser extends CallBackReceiver {
    private static final String LOG_TAG = "OhosTestResultParser";
    private static final String SEPARATOR = "\n";
    private static final boolean IS_ENFORCE_TIME_STAMP = false;
    /**
     * Captures one run of decimal digits; parseTime uses only the first match, so a value of
     * "12ms" yields 12.
     */
    private static final String REGEX = "([\\d]+)";
    private static final String UNKNOWN_ERROR = "Unknown error";
    private static final String UNKNOWN_FAILURE = "Unknown failure";
    /**
     * Both script paths are relative to the coverage plugin's node_modules directory and are built
     * with Paths so they use the platform separator.
     */
    private static final String SCRIPT_PATH_OF_ETS_COLLECT_COVERAGE_DATA = Paths.get("@ohos", "coverage", "src", "etsCollect.js").toString();
    private static final String SCRIPT_PATH_OF_COVERAGE_REPORT = Paths.get("@ohos", "coverage", "src", "report.js").toString();
    private static final String COVERAGE_DATA_PATH = "/.test/default/intermediates/coverage_data/";
    private static final String REPORT_PATH = "/.test/default/outputs/reports/index.html";
    /**
     * The ets file name is only passed to the report script for test type 2; the js file name is
     * both the file saveCoverageData writes and the report input for test type 1.
     */
    private static final String ETS_COVERAGE_DATA_FILE_NAME = "ets_coverage.json";
    private static final String JS_COVERAGE_DATA_FILE_NAME = "js_coverage.json";
    private final String testRunName;
    private final Collection<TestRunnerListener> testRunnerListeners;
    /**
     * Insertion-ordered map of unknown keys from RESULT lines, handed to every testRunEnded call.
     */
    private final Map<String, String> testRunnerResultBundle = new LinkedHashMap<>();

    /**
     * Test info most recently moved out of currentTestResult, either after a START code or after
     * the test ended; handleTestRunFailed and the duplicate-failure check read it.
     */
    private OhosTestResult lastOhosTestResult = null;

    /**
     * Created lazily by getCurrentTestInfo and set back to null whenever it moves to
     * lastOhosTestResult, so the next status lines start a fresh object.
     */
    private OhosTestResult currentTestResult = null;

    // whether the end of the test run has been received
    private boolean isTestRunFinished = false;

    // whether the test run start has been reported
    private boolean isTestStartReported = false;
    /**
     * Set once handleTestRunFailed has ended the run at the listeners; done then returns at once
     * so testRunEnded is not sent a second time.
     */
    private boolean isTestRunFailReported = false;

    // a flag when the next "consuming" should be reported as the test ending.
    private boolean isNextDuration = false;

    /**
     * Pending entry: the value keeps growing with unprefixed lines until the next prefixed line
     * submits key and value and clears both.
     */
    private String currentStatusKey = null;
    /**
     * Only the no-argument reportTestEnded reads this; while it is null that method uses 0 for the
     * identifier and -1 for the listeners.
     */
    private Long currentTestTime = null;
    private Long lastTestTime = null;
    private StringBuilder currentValue = null;
    /**
     * True after a RESULT line, so the pending value is read as a run-level entry instead of a
     * per-test one; STATUS, STATUS_CODE, FAILED and CODE lines set it back to false.
     */
    private boolean isInReportResultKey = false;

    /**
     * Holds a stream value from a RESULT line only when it contains the fatal exception text;
     * handleOtherSituation turns it into a run failure.
     */
    private String streamError = null;
    /**
     * The whole "onError:" line, kept until handleTestRunFailed adds it to the run failure
     * message.
     */
    private String onError = null;
    /**
     * Latest parsed consuming time; it is also the elapsed time passed to testRunEnded, where 0
     * replaces it when no time was ever parsed.
     */
    private Long testTime = null;

    // counters of ended and expected tests
    private int numTestsRun = 0;
    /**
     * Taken from the first complete test info that carries numtests; done compares it with
     * numTestsRun.
     */
    private int numTestsExpected = 0;
    /**
     * Trailing piece of the last chunk that had no newline yet; it is prepended to the next chunk.
     */
    private String lastStream = "";

    // general collectors for the current test being executed
    private Map<String, String> testMetrics = new LinkedHashMap<String, String>();
    private OpenHarmonyLaunchStatus launchStatus;
    /**
     * Text after every REPORT_COVERAGE_DATA marker, trimmed and joined with no separator, later
     * parsed as one JSON document.
     */
    private StringBuilder coverageData;
    private OpenHarmonyLaunchAppInfo appInfo;
    /**
     * Null unless the launch configuration is an OpenHarmonyTestRunConfiguration; coverage
     * collection runs only when it is set and asks for coverage.
     */
    private OpenHarmonyTestRunConfiguration ohConfiguration;
    private Project project;
    private OpenHarmonyConsolePrinter printer;

    /**
     * Construct a OhosTestResultParser with basic runName.
     *
     * @param runName           test display name
     * @param testRunnerListeners test listeners
     * @param launchStatus      launch status
     * @param appInfo           launch app info
     * @param printer           console printer
     */
    public OhosTestResultParser(
            final String runName,
            final Collection<TestRunnerListener> testRunnerListeners,
            final OpenHarmonyLaunchStatus launchStatus,
            final OpenHarmonyLaunchAppInfo appInfo,
            OpenHarmonyConsolePrinter printer) {
        testRunName = runName;
        // Copies the listeners, so later changes to the caller's collection do not change who is
        // notified.
        this.testRunnerListeners = new ArrayList<>(testRunnerListeners);
        this.launchStatus = launchStatus;
        this.appInfo = appInfo;
        project = appInfo.getProject();
        this.coverageData = new StringBuilder();
        this.printer = printer;
        if (appInfo != null && appInfo.getConfiguration() instanceof OpenHarmonyTestRunConfiguration) {
            this.ohConfiguration = (OpenHarmonyTestRunConfiguration) appInfo.getConfiguration();
        }
    }

    /**
     * A single line of the instrument output is parsed here. Report to the
     * testRunListeners depending on the run status result message
     *
     * @param resultInput result information of instrument test
     */
    public void parse(String resultInput) {
        // Prefixes are tested in this order and a line takes only the first branch that fits; the
        // STATUS_CODE, STATUS, RESULT and FAILED/CODE branches first submit the pending entry,
        // which is how a multi-line value is closed before the next line is read.
        if (resultInput.startsWith("OHOS_REPORT_STATUS_CODE: ")) {
            submitCurrentKeyValue();
            isInReportResultKey = false;
            // The pending entries are submitted before the code is read, so the code applies to
            // the test info those entries just built.
            parseStatusCode(resultInput);
        } else if (resultInput.startsWith("OHOS_REPORT_STATUS: ")) {
            submitCurrentKeyValue();
            isInReportResultKey = false;
            parseKey(resultInput, "OHOS_REPORT_STATUS: ".length());
        } else if (resultInput.contains("REPORT_COVERAGE_DATA: ")) {
            if ("OHOS_REPORT_STATUS_CODE: ".length() < resultInput.length()) {
                coverageData.append(resultInput.substring(resultInput.indexOf("REPORT_COVERAGE_DATA: ")
                        + "REPORT_COVERAGE_DATA: ".length()).trim());
            }
        } else if (resultInput.startsWith("OHOS_REPORT_RESULT: ")) {
            submitCurrentKeyValue();
            // Ending the test here through reportTestEnded() also counts it in numTestsRun and
            // clears isNextDuration, so a later consuming value does not end it twice.
            if (isNextDuration) {
                // 上一个用例未收到耗时信息，直接上报用例结束
                reportTestEnded();
            }

            isInReportResultKey = true;
            parseKey(resultInput, "OHOS_REPORT_RESULT: ".length());
            // Runs on each RESULT line; with no coverage text collected the method returns at
            // once.
            if (ohConfiguration != null && ohConfiguration.getIsRunWithCoverage()) {
                collectCoverageDataAndReport();
            }
        } else if (resultInput.startsWith("OHOS_REPORT_FAILED: ") ||
                resultInput.startsWith("OHOS_REPORT_CODE: ")) {
            submitCurrentKeyValue();
            isInReportResultKey = false;
            // done reports "No test results" only when neither this flag nor the run start report
            // was set.
            isTestRunFinished = true;
        } else if (resultInput.startsWith("OHOS_REPORT_ERROR_MESSAGE: ")) {
            String errorMsg = resultInput.substring("OHOS_REPORT_ERROR_MESSAGE: ".length()).trim();
            // Ends the launch directly, without any listener call.
            launchStatus.terminateLaunch(errorMsg, true);
        } else if (resultInput.startsWith("onError:")) {
            // Stored, not reported; handleTestRunFailed adds it to the next run failure message
            // and then clears it.
            onError = resultInput;
        } else {
            handleOtherResultInputSituation(resultInput);
        }
    }

    private void handleOtherResultInputSituation(String resultInput) {
        // A line without a known prefix continues the pending value, joined with the platform line
        // separator; with nothing pending, non-blank lines are only logged.
        if (currentValue != null) {
            String separator = System.lineSeparator();
            currentValue.append(separator);
            currentValue.append(resultInput);
        } else if (!resultInput.trim().isEmpty()) {
            Hilog.debug(LOG_TAG,
                    OpenHarmonyLogBundle.message("unrecognized.resultInput") + " " + resultInput);
        }

    }


    private void collectCoverageDataAndReport() {
        // No text has arrived after a REPORT_COVERAGE_DATA marker, so there is nothing to save.
        if (StringUtils.isEmpty(this.coverageData)) {
            return;
        }
        try {
            String modulePath = ohConfiguration.getModule().getModulePath();
            String coverageDataPath = modulePath + COVERAGE_DATA_PATH;
            File dir = new File(coverageDataPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Stops before any script runs when the collected text is not a JSON object.
            if (!saveCoverageData(coverageDataPath)) {
                Hilog.warn(LOG_TAG, OpenHarmonyLogBundle.message("collect.coverage.data.error"));
                return;
            }
            // The report script is resolved inside the coverage plugin's node_modules directory
            // for the module's project model.
            TestCoveragePlugin testCoveragePlugin = new TestCoveragePluginImpl(ohConfiguration.getModule().getProjectModel());
            String coveragePluginPath = testCoveragePlugin.getCoveragePluginNodeModulesPath();
            String genCovReportScriptPath = Path.of(coveragePluginPath, SCRIPT_PATH_OF_COVERAGE_REPORT).toString();
            //ets code coverage
            if (ohConfiguration.getTestType() == 2) {
                String colEtsCovDataScriptPath = Paths.get(coveragePluginPath, SCRIPT_PATH_OF_ETS_COLLECT_COVERAGE_DATA).toString();
                ExecuteCmdUtils.executeJsScript(colEtsCovDataScriptPath, project, new ArrayList<>(Arrays.asList(modulePath)));
                ExecuteCmdUtils.printErrorMsg(printer);
                ExecuteCmdUtils.executeJsScript(genCovReportScriptPath, project, new ArrayList<>(Arrays.asList(modulePath, ETS_COVERAGE_DATA_FILE_NAME)));
                ExecuteCmdUtils.printErrorMsg(printer);
            }
            //js code coverage
            if (ohConfiguration.getTestType() == 1) {
                ExecuteCmdUtils.executeJsScript(genCovReportScriptPath, project, new ArrayList<>(Arrays.asList(modulePath, JS_COVERAGE_DATA_FILE_NAME)));
                ExecuteCmdUtils.printErrorMsg(printer);
            }
            printer.stdout(OpenHarmonyHintBundle.message("ohosTest.report.path")
                    + " file:///" + modulePath + REPORT_PATH + System.getProperty("line.separator"));

        } catch (IOException | ClassCastException | IllegalArgumentException exception) {
            // A failure in any step is only logged, and parsing of the test output goes on.
            Hilog.warn(LOG_TAG, OpenHarmonyLogBundle.message("collect.coverage.data.error"));
        }
    }

    private boolean saveCoverageData(String coverageDataPath) throws IOException {
        // The whole accumulated text is parsed as one JSON value; only an object is written,
        // re-serialized, to js_coverage.json, and since names are simply concatenated the
        // directory path must end with a separator, as COVERAGE_DATA_PATH does.
        Object object = JSONValue.parse(coverageData.toString());
        if (object instanceof JSONObject) {
            JSONObject jsonObject = (JSONObject) object;
            FileWriter writer = new FileWriter(coverageDataPath + JS_COVERAGE_DATA_FILE_NAME);
            writer.write(jsonObject.toJSONString());
            writer.flush();
            writer.close();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does nothing when no entry is pending, for example after a STATUS line without '=';
     * otherwise routes the value by isInReportResultKey and clears the pending entry.
     */
    private void submitCurrentKeyValue() {
        if (currentStatusKey == null || currentValue == null) {
            return;
        }
        String statusValue = currentValue.toString();
        if (isInReportResultKey) {
            processStartWithResult(statusValue);
        } else {
            processNotStartWithResult(statusValue);
        }

        currentStatusKey = null;
        currentValue = null;
    }

    /**
     * Handles a value from a RESULT line: unknown keys go to the run-level bundle, shortMsg fails
     * the whole run at once, a stream value is kept only when it holds the fatal exception text,
     * and other known keys are dropped.
     */
    private void processStartWithResult(String statusValue) {
        if (!OhosTestStatus.TEST_KNOWN_KEYS.contains(currentStatusKey)) {
            // 不是已知的key值
            testRunnerResultBundle.put(currentStatusKey, statusValue);
        } else {
            if (currentStatusKey.equals("shortMsg")) {
                handleTestRunFailed(String.format(Locale.ENGLISH,
                        OpenHarmonyHintBundle.message("instrumentation.run.failed"), statusValue));
            } else if (OhosTestStatus.STREAM.equals(currentStatusKey)) {
                if (statusValue != null && statusValue.contains(OhosTestStatus.FATAL_EXCEPTION_MSG)) {
                    streamError = statusValue;
                }
            }
        }
    }

    /**
     * Handles a value from a STATUS line by filling the current test info; unknown keys become
     * per-test metrics that the next testEnded call receives.
     */
    private void processNotStartWithResult(String statusValue) {
        OhosTestResult testInfo = getCurrentTestInfo();

        if (currentStatusKey.equals("class")) {
            // Only class and test are trimmed here; a stack value keeps its whitespace and line
            // breaks.
            testInfo.setTestFile(statusValue.trim());
        } else if (currentStatusKey.equals("test")) {
            testInfo.setTestName(statusValue.trim());
        } else if (currentStatusKey.equals("consuming")) {
            // A consuming value can also end the current test, see parseTime.
            parseTime(statusValue);
        } else if (currentStatusKey.equals("numtests")) {
            // this is the number of tests expected
            try {
                // The value is not trimmed, so "5 " throws and is only logged, leaving the count
                // unset and the run unstarted by this info.
                testInfo.setTestCount(Integer.parseInt(statusValue));
            } catch (NumberFormatException e) {
                Hilog.warn(LOG_TAG,
                        OpenHarmonyLogBundle.message("unexpected.integer.number.of.tests") + " " + statusValue);
            }
        } else if (currentStatusKey.equals("Error")) {
            // error occurred during run, mark the whole run as failure
            handleTestRunFailed(statusValue);
        } else if (currentStatusKey.equals("stack")) {
            testInfo.setTestStackTrace(statusValue);
        } else if (OhosTestStatus.CURRENT.equals(currentStatusKey)) {
            // The current number is what reportFailureStatus compares to spot a repeated failure
            // report.
            testInfo.setCurrentTestNum(statusValue);
        } else if (OhosTestStatus.TEST_KNOWN_KEYS.contains(currentStatusKey)) {
            // other known keys are ignored
        } else {
            // 上面处理的是已知的key值
            testMetrics.put(currentStatusKey, statusValue);
        }
    }

    /**
     * Example: "OHOS_REPORT_STATUS: class=Foo" gives key "class" and value "Foo"; the value keeps
     * any spaces after '=', and a line with no '=' leaves nothing pending, so its continuation
     * lines are only logged.
     */
    private void parseKey(String resultInput, int keyStartPos) {
        int endKeyPos = resultInput.indexOf('=', keyStartPos);
        if (endKeyPos != -1) {
            currentStatusKey = resultInput.substring(keyStartPos, endKeyPos).trim();
            parseValue(resultInput, endKeyPos + 1);
        }
    }

    private void parseValue(String resultInput, int valueStartPos) {
        currentValue = new StringBuilder();
        // When '=' is the last character the value stays empty but is still pending, so
        // continuation lines can fill it.
        if ((valueStartPos > 0) && (valueStartPos < resultInput.length())) {
            currentValue.append(resultInput.substring(valueStartPos));
        }
    }

    private void parseStatusCode(String resultInput) {
        String value = null;
        if ("OHOS_REPORT_STATUS_CODE: ".length() > 0 &&
                "OHOS_REPORT_STATUS_CODE: ".length() < resultInput.length()) {
            value = resultInput.substring("OHOS_REPORT_STATUS_CODE: ".length()).trim();
            final OhosTestResult testInfo = getCurrentTestInfo();
            // ERROR is set first as the default, so a non-numeric code such as "x" leaves the test
            // reported as failed.
            testInfo.setTestStateCode(OhosTestStatus.StatusCodes.ERROR);
            try {
                testInfo.setTestStateCode(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                Hilog.warn(LOG_TAG, OpenHarmonyLogBundle.message("expected.integer.status.code") + " " + value);
                testInfo.setTestStateCode(OhosTestStatus.StatusCodes.ERROR);
            }

            // IN_PROGRESS codes are not reported, so the test info keeps collecting entries.
            if (testInfo.getTestStateCode() != OhosTestStatus.StatusCodes.IN_PROGRESS) {
                reportResult(testInfo);
            }
        }
    }

    /**
     * Parse the 'consuming' test metric and update {@link #testTime}
     *
     * @param statusValue the raw 'consuming' value; its first run of digits is used
     */
    private void parseTime(String statusValue) {
        // Example: a value of "1234ms" sets testTime to 1234; a value with no digits is only
        // logged and leaves testTime unchanged.
        final Pattern timePattern = Pattern.compile(String.format(Locale.ENGLISH, REGEX));
        final Matcher timeMatcher = timePattern.matcher(statusValue);
        if (timeMatcher.find()) {
            final String timeString = timeMatcher.group(1);
            try {
                testTime = Long.parseLong(timeString);
                // The duration is stored on the test info before it is ended, so the identifier
                // built below carries it.
                if (currentTestResult != null) {
                    currentTestResult.setTestDuration(testTime);
                }
                // Only a time that follows an end code ends the test; a time after a START code
                // just updates the stored duration.
                if (isNextDuration) {
                    final OhosTestResult testInfo = getCurrentTestInfo();
                    final OhosTestIdentifier testId = new OhosTestIdentifier(testInfo.getTestFile(),
                            testInfo.getTestName(), testInfo.getTestDuration());
                    reportTestEnded(testId);
                    isNextDuration = false;
                    // The ended test moves to lastOhosTestResult, so a later run failure does not
                    // treat it as still running.
                    lastOhosTestResult = currentTestResult;
                    currentTestResult = null;
                }
            } catch (NumberFormatException e) {
                Hilog.warn(LOG_TAG,
                        String.format(Locale.ENGLISH, OpenHarmonyLogBundle.message("unexpected.time.format"), statusValue));
            }
        } else {
            Hilog.warn(LOG_TAG,
                    String.format(Locale.ENGLISH, OpenHarmonyLogBundle.message("unexpected.time.format"), statusValue));
        }
    }

    /**
     * Handle a run failure encountered during parsing.
     *
     * @param errorMsg    error message to associate with failure
     */
    public void handleTestRunFailed(String errorMsg) {
        // Any exception while notifying listeners ends the launch instead of reaching the code
        // that feeds output lines in.
        try {
            String errorMsgIn = errorMsg == null ? UNKNOWN_ERROR : errorMsg;
            Hilog.info(LOG_TAG,
                    String.format(Locale.ENGLISH, OpenHarmonyLogBundle.message("test.run.failed"), errorMsgIn));

            // 测试用例失败，则以失败的测试用例方式上报.
            final boolean isIncompleteTest =
                    lastOhosTestResult != null && lastOhosTestResult.isComplete()
                    && lastOhosTestResult.getTestStateCode() == OhosTestStatus.StatusCodes.START;

            // A test whose start was reported but whose end code never came sits in
            // lastOhosTestResult with code START, since reportResult moves it there on start; it
            // is failed and ended first so listeners see its failure before the run failure.
            if (isIncompleteTest) {
                final OhosTestIdentifier testId =
                        new OhosTestIdentifier(lastOhosTestResult.getTestFile(),
                                lastOhosTestResult.getTestName(), lastOhosTestResult.getTestDuration());
                // The metrics collected so far go to this test and are replaced with an empty map.
                final Map<String, String> metrics = this.getAndResetTestMetrics();
                for (TestRunnerListener listener : this.testRunnerListeners) {
                    listener.testFailed(testId, String.format(Locale.ENGLISH,
                            OpenHarmonyHintBundle.message("fail.reason"), OhosTestStatus.INCOMPLETE_TEST_ERR_MSG_PREFIX,
                            errorMsgIn, OhosTestStatus.INCOMPLETE_TEST_ERR_MSG_POSTFIX));
                    // lastTestTime is the duration from the last no-argument reportTestEnded and
                    // may still be null.
                    listener.testEnded(testId, lastTestTime, metrics);
                }
            }

            // 确保已上报测试运行开始，然后上报测试运行失败信息
            for (TestRunnerListener listener : testRunnerListeners) {
                // A run that fails before any count was known is first reported as started with 0
                // tests, so each listener sees a start before the failure.
                if (!isTestStartReported) {
                    listener.testRunStarted(testRunName, 0);
                }
                String runErrorMsg = errorMsg;
                // The stored onError line is merged into the message through the run.error.format
                // pattern.
                if (onError != null) {
                    runErrorMsg = String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("run.error.format"), errorMsg, onError);
                }
                listener.testRunFailed(runErrorMsg);
                if (testTime == null) {
                    testTime = 0L;
                }
                listener.testRunEnded(testTime, testRunnerResultBundle);
            }
            // Clearing onError keeps it out of a later failure message, and isTestRunFailReported
            // makes done return without ending the run again.
            onError = null;
            isTestStartReported = true;
            isTestRunFailReported = true;
        } catch (Exception exception) {
            launchStatus.terminateLaunch(null, true);
        }
    }

    /**
     * Incomplete test info is logged and dropped; START only announces the test, while every other
     * code sets isNextDuration so the next consuming time or RESULT line sends testEnded.
     */
    private void reportResult(OhosTestResult testInfo) {

        if (!testInfo.isComplete()) {
            Hilog.warn(LOG_TAG,
                    OpenHarmonyLogBundle.message("invalid.test.status.bundle") + " " + testInfo.toString());
            return;
        }
        // The first complete test info that carries numtests starts the run.
        reportTestRunStarted(testInfo);

        final OhosTestIdentifier testId = new OhosTestIdentifier(testInfo.getTestFile(),
                testInfo.getTestName(), testInfo.getTestDuration());

        if (testInfo.getTestStateCode() == OhosTestStatus.StatusCodes.START) {
            for (TestRunnerListener listener : testRunnerListeners) {
                listener.testStarted(testId);
            }
            // The started test moves to lastOhosTestResult, and the next status lines build a new
            // info object for its end code.
            lastOhosTestResult = currentTestResult;
            currentTestResult = null;
        } else {
            isNextDuration = true;

            switch (testInfo.getTestStateCode()) {
                case OhosTestStatus.StatusCodes.ERROR:
                    for (TestRunnerListener listener : testRunnerListeners) {
                        listener.testFailed(testId, getStackTrace(testInfo));
                    }
                    break;
                case OhosTestStatus.StatusCodes.FAILURE:
                    reportFailureStatus(testId, testInfo);
                    break;
                case OhosTestStatus.StatusCodes.IGNORED:
                    for (TestRunnerListener listener : testRunnerListeners) {
                        listener.testIgnored(testId);
                    }
                    break;
                case OhosTestStatus.StatusCodes.ASSUMPTION_FAILURE:
                    for (TestRunnerListener listener : testRunnerListeners) {
                        listener.testAssumptionFailure(testId, getStackTrace(testInfo));
                    }
                    break;
                // OK sends nothing here; the test still gets testEnded later because
                // isNextDuration is already set.
                case OhosTestStatus.StatusCodes.OK:
                    break;
                default:
                    Hilog.error(LOG_TAG, OpenHarmonyLogBundle.message("unknown.status.code.received")
                            + " " + testInfo.getTestStateCode());
                    break;
            }
        }
    }

    /**
     * Example: if the previous and current infos both carry current number "3" and the previous
     * one already has a stack trace, the failure is only logged and no listener is called.
     */
    private void reportFailureStatus(OhosTestIdentifier testId, OhosTestResult testInfo) {
        // 检测是否有重复的用例失败上报
        boolean isDuplicateStatus = (lastOhosTestResult != null
                && currentTestResult != null && lastOhosTestResult.getCurrentTestNum() != null
                && lastOhosTestResult.getCurrentTestNum().equals(currentTestResult.getCurrentTestNum())
                && lastOhosTestResult.getTestStackTrace() != null);
        if (isDuplicateStatus) {
            Hilog.error(LOG_TAG,
                    String.format(Locale.ENGLISH, OpenHarmonyLogBundle.message("ignoring.repeated.failed.event"),
                            currentTestResult.toString(), currentTestResult.getTestStackTrace()));
        } else {
            // 没有重复的用例失败上报，因此需要上报用例失败.
            for (TestRunnerListener listener : testRunnerListeners) {
                listener.testFailed(testId, getStackTrace(testInfo));
            }
        }
    }

    /**
     * Sends testEnded with the identifier's own duration and the collected metrics, and counts the
     * test toward numTestsRun.
     */
    private void reportTestEnded(OhosTestIdentifier testId) {
        final Map<String, String> metrics = getAndResetTestMetrics();
        for (TestRunnerListener listener : testRunnerListeners) {
            listener.testEnded(testId, testId.getTestDuration(), metrics);
        }
        numTestsRun++;
    }
    /**
     * Ends the current test when no consuming time arrived; currentTestTime is null on entry here,
     * so the identifier gets duration 0 and listeners get -1, and the test then moves to
     * lastOhosTestResult.
     */
    private void reportTestEnded() {
        final OhosTestResult testInfo = getCurrentTestInfo();
        final OhosTestIdentifier testId = new OhosTestIdentifier(testInfo.getTestFile(),
                testInfo.getTestName(), currentTestTime == null ? 0L : currentTestTime);
        final Map<String, String> metrics = getAndResetTestMetrics();
        for (TestRunnerListener listener : testRunnerListeners) {
            // duration of the test is undefined
            if (currentTestTime == null) {
                currentTestTime = -1L;
            }
            listener.testEnded(testId, currentTestTime, metrics);
        }

        numTestsRun++;
        isNextDuration = false;
        lastOhosTestResult = currentTestResult;
        // lastTestTime becomes -1, or stays null with no listeners, and is what
        // handleTestRunFailed passes when it ends a started test.
        lastTestTime = currentTestTime;
        currentTestResult = null;
        currentTestTime = null;
    }

    private OhosTestResult getCurrentTestInfo() {
        if (currentTestResult == null) {
            currentTestResult = new OhosTestResult();
        }
        return currentTestResult;
    }

    /**
     * Returns the live map and swaps in a fresh one, so the map a listener received is no longer
     * written by the parser.
     */
    private Map<String, String> getAndResetTestMetrics() {
        Map<String, String> retVal = testMetrics;
        testMetrics = new HashMap<>();
        return retVal;
    }

    /**
     * Starts the run once, and only from test info carrying a numtests count, which also becomes
     * the expected total that done checks.
     */
    private void reportTestRunStarted(final OhosTestResult testInfo) {
        if (!isTestStartReported && testInfo.getTestCount() != null) {
            for (TestRunnerListener listener : this.testRunnerListeners) {
                listener.testRunStarted(testRunName, testInfo.getTestCount());
            }
            numTestsExpected = testInfo.getTestCount();
            isTestStartReported = true;
        }
    }

    /**
     * Without a stack trace the fallback text is "java.lang.Throwable: Unknown failure", the
     * standard Throwable.toString form.
     */
    private String getStackTrace(OhosTestResult testInfo) {
        String res = testInfo.getTestStackTrace();
        if (res != null) {
            return res;
        } else {
            Hilog.error(LOG_TAG, OpenHarmonyLogBundle.message("not.find.stack.trace.for.failed.test") + " ");
            return new Throwable(UNKNOWN_FAILURE).toString();
        }
    }

    /**
     * Called by when test execution has completed. Any un-reported test runs
     * will be reported as failures.
     *
     * @see TestRunnerListener#testRunFailed(String)
     */
    public void done() {
        // The run was already ended by handleTestRunFailed, so nothing more is sent.
        if (isTestRunFailReported) {
            return;
        }
        // No run start and no FAILED or CODE line means the output held nothing usable.
        if (!isTestStartReported && !isTestRunFinished) {
            handleTestRunFailed(OhosTestStatus.NO_TEST_RESULTS_MSG);
        } else if (numTestsExpected > numTestsRun) {
            String message = String.format(Locale.ENGLISH, OpenHarmonyHintBundle.message("run.failed"),
                    OhosTestStatus.INCOMPLETE_RUN_ERR_MSG_PREFIX, numTestsExpected, numTestsRun);
            handleTestRunFailed(message);
        } else {
            handleOtherSituation();
        }
    }

    /**
     * Normal end: reports a start with 0 tests if none was sent, uses 0 when no time was parsed,
     * turns a fatal stream message into a run failure, and ends the run with the result bundle.
     */
    private void handleOtherSituation() {
        if (!isTestStartReported) {
            for (TestRunnerListener listener : testRunnerListeners) {
                listener.testRunStarted(testRunName, 0);
            }
        }
        if (testTime == null) {
            reportTestRunFailure();
        }
        for (TestRunnerListener listener : testRunnerListeners) {
            if (!isTestRunFailReported && streamError != null && streamError.contains(OhosTestStatus.FATAL_EXCEPTION_MSG)) {
                listener.testRunFailed(streamError.trim());
            }
            listener.testRunEnded(testTime, testRunnerResultBundle);
        }
    }

    private void reportTestRunFailure() {
        // Supplies the 0 elapsed time used when no consuming value was parsed.
        testTime = 0L;
    }

    /**
     * Splits the given data into its line components and processes each line.
     *
     * @param stream incoming data to parse
     */
    public void processData(String stream) {
        if (stream == null) {
            return;
        }

        // Example: chunks "A\nB" then "C\n" parse "A" and keep "B", then parse "BC".
        String streamIn = lastStream + stream;
        String[] lines = streamIn.split(SEPARATOR);

        // if the data does not end with SEPARATOR and holds more than one line,
        // the last partial line is kept for the next call
        int length = lines.length;

        // A chunk holding one line and no newline is parsed at once, because this check needs more
        // than one piece; String.split also drops trailing empty strings, so a chunk ending in a
        // newline yields only complete lines.
        if (length > 1 && !(streamIn.endsWith(SEPARATOR))) {
            lastStream = lines[length - 1];
            length--;
        } else {
            // reset since we now have a complete line
            lastStream = "";
        }

        for (int lineIndex = 0; lineIndex < length; lineIndex++) {
            parse(lines[lineIndex]);
        }
    }

    // flush all the data done
    public void flush() {
        // Flushing finishes the run through done, with the same effect as calling done directly.
        done();
    }
}

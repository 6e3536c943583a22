/*
 * Feeds one block of OHOS_REPORT output into an OhosTestResultParser and compares the events it
 * passes to a listener that records each callback as a short string. The parser is built with the
 * run name entry, the recorder as its only listener, a launch status and console printer that
 * share one debug process handler, and the OpenHarmony launch info for the opened project. The
 * test calls processData once with the whole report and then done, and the expected list fixes the
 * order of the callbacks.
 */
package com.huawei.deveco.ohos.testframework;

import static org.junit.Assert.assertEquals;

import com.huawei.deveco.debugger.ohos.run.app.info.LaunchAppInfo;
import com.huawei.deveco.debugger.ohos.run.app.info.OpenHarmonyLaunchAppInfo;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyConsolePrinter;
import com.huawei.deveco.ohos.debugcommon.processhandler.OpenHarmonyLaunchStatus;
import com.huawei.deveco.ohos.testframework.run.testrunner.OhosTestIdentifier;
import com.huawei.deveco.ohos.testframework.run.testrunner.OhosTestResultParser;
import com.huawei.deveco.ohos.testframework.run.testrunner.TestRunnerListener;
import com.huawei.hvigor.HvigorProjects;
import com.intellij.openapi.project.Project;
import com.intellij.xdebugger.DefaultDebugProcessHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The device's test report: the OHOS_REPORT lines that `aa test` prints become test events, a test
 * per status block, its status code saying whether it passed or failed (with the stack it reported).
 */
public class OhosTestResultParserTest {
    @Test
    public void reportLinesBecomeTestEvents() throws Exception {
        // A project is opened because the launch info extension is instantiated for that project.
        Project project = HvigorProjects.open().project();
        DefaultDebugProcessHandler handler = new DefaultDebugProcessHandler();
        List<String> events = new ArrayList<>();
        // The run name given here appears in the run-started event, followed by the numtests value
        // from the report.
        OhosTestResultParser parser = new OhosTestResultParser("entry", List.of(new Recorder(events)),
            new OpenHarmonyLaunchStatus(handler), LaunchAppInfo.LAUNCH_APP_INFO_EP.findExtension(OpenHarmonyLaunchAppInfo.class).getInstance(project),
            new OpenHarmonyConsolePrinter(handler));
        // Each test appears as two status blocks, one with code 1 that starts it and one with code
        // 0 or -2 that ends it, and the -2 block's stack line becomes the failure trace. The
        // consuming lines and the result stream produce no events of their own in the expected
        // list, and the trailing empty string ends the text with a newline.
        parser.processData(String.join("\n",
            "OHOS_REPORT_STATUS: class=ListTest", "OHOS_REPORT_STATUS: current=1", "OHOS_REPORT_STATUS: numtests=2",
            "OHOS_REPORT_STATUS: test=adds", "OHOS_REPORT_STATUS_CODE: 1",
            "OHOS_REPORT_STATUS: class=ListTest", "OHOS_REPORT_STATUS: current=1", "OHOS_REPORT_STATUS: numtests=2",
            "OHOS_REPORT_STATUS: test=adds", "OHOS_REPORT_STATUS_CODE: 0", "OHOS_REPORT_STATUS: consuming=3",
            "OHOS_REPORT_STATUS: class=ListTest", "OHOS_REPORT_STATUS: current=2", "OHOS_REPORT_STATUS: numtests=2",
            "OHOS_REPORT_STATUS: test=removes", "OHOS_REPORT_STATUS_CODE: 1",
            "OHOS_REPORT_STATUS: class=ListTest", "OHOS_REPORT_STATUS: current=2", "OHOS_REPORT_STATUS: numtests=2",
            "OHOS_REPORT_STATUS: stack=expected 1 but was 2", "OHOS_REPORT_STATUS: test=removes",
            "OHOS_REPORT_STATUS_CODE: -2", "OHOS_REPORT_STATUS: consuming=5",
            "OHOS_REPORT_RESULT: stream=Tests run: 2, Failure: 1", "OHOS_REPORT_CODE: 0", ""));
        // done follows the single processData call, and the run-ended event closes the expected
        // list.
        parser.done();
        // For the failing test the fail event sits between its start and end, so a failure is
        // reported in addition to its end event, not instead of it.
        assertEquals(List.of("run entry 2", "start ListTest#adds", "end ListTest#adds", "start ListTest#removes",
            "fail ListTest#removes: expected 1 but was 2", "end ListTest#removes", "run ended"), events);
    }

    /**
     * Records each callback as one string in call order; assumption, ignored, run-failed and
     * stopped entries are absent from the expected list, so any such call fails the assertion.
     */
    private static final class Recorder implements TestRunnerListener {
        private final List<String> events;

        Recorder(List<String> events) {
            this.events = events;
        }

        @Override
        public void testRunStarted(String runName, int testCount) {
            events.add("run " + runName + " " + testCount);
        }

        @Override
        public void testStarted(OhosTestIdentifier test) {
            // The identifier's string form is class#method, as in ListTest#adds in the expected
            // list.
            events.add("start " + test);
        }

        @Override
        public void testFailed(OhosTestIdentifier test, String trace) {
            // The trace is the stack the device reported for the failing test.
            events.add("fail " + test + ": " + trace);
        }

        @Override
        public void testAssumptionFailure(OhosTestIdentifier test, String trace) {
            events.add("assumption " + test);
        }

        @Override
        public void testIgnored(OhosTestIdentifier test) {
            events.add("ignored " + test);
        }

        @Override
        public void testEnded(OhosTestIdentifier test, Map<String, String> testMetrics) {
            // Metrics are dropped; only the identifier is recorded.
            events.add("end " + test);
        }

        @Override
        public void testRunFailed(String errorMessage) {
            events.add("run failed " + errorMessage);
        }

        @Override
        public void testRunStopped(long elapsedTime) {
            events.add("stopped");
        }

        @Override
        public void testRunEnded(long elapsedTime, Map<String, String> runMetrics) {
            events.add("run ended");
        }
    }
}

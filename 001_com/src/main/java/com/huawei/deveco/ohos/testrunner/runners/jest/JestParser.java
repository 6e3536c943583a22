/*
 * Turns jest's JSON report into an index of failure contexts by file and line, which the editor
 * reads through the ContextContainer methods. The constructor deserializes the report, takes the
 * first failure message of each failed assertion, and stores it under the line of the frame at
 * index 0 of the parsed stack. It then registers every suite name with ErrorFileChangedListener,
 * which calls documentChanged when that file is edited so its stale contexts are dropped.
 * registerLineContext lets other code add or overwrite entries in the same index.
 */
package com.huawei.deveco.ohos.testrunner.runners.jest;

import com.google.gson.Gson;
import com.huawei.deveco.ohos.testrunner.runners.LineContext;
import com.huawei.deveco.ohos.testrunner.runners.common.ContextContainer;
import com.huawei.deveco.ohos.testrunner.runners.common.Frame;
import com.huawei.deveco.ohos.testrunner.runners.common.StacktraceParser;
import com.huawei.deveco.ohos.testrunner.runners.common.listener.ErrorFileChangedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

import org.jetbrains.annotations.NotNull;

/**
 * Jest test framework json parser
 *
 */
public class JestParser implements ContextContainer {
    private final JestOutput results;
    /**
     * Suite name to line number to context; its key set is also what gets handed to the change
     * listener.
     */
    private final HashMap<String, HashMap<Integer, LineContext>> lineContexts;

    public JestParser(@NotNull String jestJson) {
        this.lineContexts = new HashMap<>();
        Gson gson = new Gson();
        this.results = gson.fromJson(jestJson, JestOutput.class);

        // A report that fails to parse or has no results leaves the index empty and the parser
        // unregistered with the listener.
        if (this.results == null || this.results.getTestResults() == null) return;

        for (JestSuite jestSuite : this.results.getTestResults()) {
            // Every suite gets a map, even one with no failures, so passing files are registered
            // too; suites sharing a name share one map.
            if (!lineContexts.containsKey(jestSuite.getName())) {
                lineContexts.put(jestSuite.getName(), new HashMap<>());
            }
            HashMap<Integer, LineContext> lineContextsForFile = lineContexts.get(jestSuite.getName());
            populateFileLineContexts(jestSuite, lineContextsForFile);
        }
        if (!lineContexts.keySet().isEmpty()) {
            ErrorFileChangedListener.addErrorFilesAndObserver(lineContexts.keySet(), this);
        }
    }

    /**
     * Drops all contexts for the file at once, so getLineContext returns null for every line of it
     * until entries are registered again.
     */
    public void documentChanged(String fileName) {
        this.lineContexts.remove(fileName);
    }

    private void populateFileLineContexts(@NotNull JestSuite jestSuite, HashMap<Integer, LineContext> lineContextsForFile) {
        ArrayList<JestAssertionResult> jestAssertionResults = jestSuite.getAssertionResults();
        if (jestAssertionResults != null) {
            for (JestAssertionResult jestAssertionResult : jestAssertionResults) {
                if (jestAssertionResult.getFailureMessages().isEmpty()) {
                    continue;
                }

                // Only the first failure message is used; any others for the same assertion are
                // ignored.
                final String stackTrace = jestAssertionResult.getFailureMessages().get(0);
                StacktraceParser stackTraceParser = new StacktraceParser(stackTrace);
                Stack<Frame> frames = stackTraceParser.getFrames();
                if (frames.isEmpty()) {
                    continue;
                }

                // Index 0 of a Stack is the first frame pushed; a line number of -1 means no
                // usable location, and the failure is skipped.
                Frame topFrame = frames.get(0);
                int topFrameLineNumber = topFrame.getLineNumber();
                if (topFrameLineNumber == -1) {
                    continue;
                }

                // A later failure on the same line replaces the earlier one.
                lineContextsForFile.put(topFrameLineNumber, new LineContext(stackTrace, stackTraceParser.getExpectedMessage(), stackTraceParser.getReceivedMessage()));
            }
        }
    }

    @Override
    public LineContext getLineContext(String filePath, int lineNumber) {
        HashMap<Integer, LineContext> ctxs = this.lineContexts.get(filePath);
        return ctxs != null ? ctxs.get(lineNumber) : null;
    }

    @Override
    public void registerLineContext(String filePath, int lineNumber, String message, boolean willUpdateCtx) {
        if (!this.lineContexts.containsKey(filePath)) {
            this.lineContexts.put(filePath, new HashMap<>());
        }
        HashMap<Integer, LineContext> ctxs = this.lineContexts.get(filePath);
        ctxs.put(lineNumber, new LineContext(message, willUpdateCtx));
    }

    /**
     * Both counts fall back to 0 when the JSON could not be parsed.
     */
    public int getPassedTestCount() {
        return this.results != null ? this.results.getNumPassedTests() : 0;
    }

    public int getTotalTestCount() {
        return this.results != null ? this.results.getNumTotalTests() : 0;
    }
}

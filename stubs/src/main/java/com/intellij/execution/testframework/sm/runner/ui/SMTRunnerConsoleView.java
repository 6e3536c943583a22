// Stand-in for the host's SMTRunnerConsoleView: the console of a test run, with its results view. Attached to a
// process, it prints the process's text to the run's console (standard output here) and reads the service message
// lines (##teamcity[testStarted name='...'], see ServiceMessageBuilder) as test events: suites and tests go into
// the results tree, with their durations, failures and ignored tests; the end of the process ends the testing.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.impl.ConsoleViewImpl;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.util.Key;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMTRunnerConsoleView extends ConsoleViewImpl {
    private static final String PREFIX = "##teamcity[";

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)='((?:[^|']++|\\|.)*+)'");

    private final TestConsoleProperties properties;

    private final SMTestRunnerResultsForm resultsViewer;

    private final Deque<SMTestProxy> suites = new ArrayDeque<>();

    private final Map<String, SMTestProxy> tests = new HashMap<>();

    private final StringBuilder pending = new StringBuilder();

    private boolean testsReported;

    public SMTRunnerConsoleView(TestConsoleProperties consoleProperties) {
        super(consoleProperties.getProject(), true);
        this.properties = consoleProperties;
        this.resultsViewer = new SMTestRunnerResultsForm(this);
    }

    public TestConsoleProperties getProperties() {
        return properties;
    }

    public SMTestRunnerResultsForm getResultsViewer() {
        return resultsViewer;
    }

    @Override
    public void attachToProcess(ProcessHandler processHandler) {
        // a process is read once however often the console is attached to it
        if (resultsViewer.getTestsRootNode().getHandler() == processHandler) {
            return;
        }
        resultsViewer.getTestsRootNode().setHandler(processHandler);
        processHandler.addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                take(event.getText(), ConsoleViewContentType.getConsoleViewType(outputType));
            }

            @Override
            public void processTerminated(ProcessEvent event) {
                if (testsReported) {
                    resultsViewer.onTestingFinished(resultsViewer.getTestsRootNode());
                }
            }
        });
    }

    private synchronized void take(String text, ConsoleViewContentType type) {
        pending.append(text);
        int end;
        while ((end = pending.indexOf("\n")) >= 0) {
            String line = pending.substring(0, end + 1);
            pending.delete(0, end + 1);
            String trimmed = line.trim();
            if (trimmed.startsWith(PREFIX) && trimmed.endsWith("]")) {
                onServiceMessage(trimmed.substring(PREFIX.length(), trimmed.length() - 1));
            } else {
                print(line, type);
            }
        }
    }

    private void onServiceMessage(String message) {
        int space = message.indexOf(' ');
        String command = space < 0 ? message : message.substring(0, space);
        Map<String, String> attributes = new HashMap<>();
        Matcher matcher = ATTRIBUTE.matcher(message);
        while (matcher.find()) {
            attributes.put(matcher.group(1), unescape(matcher.group(2)));
        }
        String name = attributes.getOrDefault("name", "");
        SMTestProxy parent = suites.isEmpty() ? resultsViewer.getTestsRootNode() : suites.peek();
        switch (command) {
            case "testSuiteStarted":
                SMTestProxy suite = new SMTestProxy(name, true, attributes.get("locationHint"));
                parent.addChild(suite);
                suites.push(suite);
                resultsViewer.onSuiteStarted(suite);
                break;
            case "testSuiteFinished":
                if (!suites.isEmpty()) {
                    resultsViewer.onSuiteFinished(suites.pop());
                }
                break;
            case "testStarted":
                SMTestProxy test = new SMTestProxy(name, false, attributes.get("locationHint"));
                parent.addChild(test);
                // Tests are matched by name alone and flowId is ignored, while the host's
                // processor uses flowId to keep parallel test flows apart.
                tests.put(name, test);
                testsReported = true;
                resultsViewer.onTestStarted(test);
                break;
            case "testFailed":
                SMTestProxy failed = tests.get(name);
                if (failed != null) {
                    failed.setTestFailed(attributes.get("message"), attributes.get("details"),
                        "true".equals(attributes.get("error")));
                    resultsViewer.onTestFailed(failed);
                }
                break;
            case "testIgnored":
                SMTestProxy ignored = tests.remove(name);
                if (ignored == null) {
                    ignored = new SMTestProxy(name, false, null);
                    parent.addChild(ignored);
                }
                testsReported = true;
                resultsViewer.onTestIgnored(ignored);
                break;
            case "testFinished":
                SMTestProxy finished = tests.remove(name);
                if (finished != null) {
                    String duration = attributes.get("duration");
                    if (duration != null && duration.matches("\\d+")) {
                        finished.setDuration(Long.parseLong(duration));
                    }
                    resultsViewer.onTestFinished(finished);
                }
                break;
            // Other commands, such as testStdOut, testStdErr or testCount, are dropped in this
            // stub, while the host's console handles them.
            default:
                break;
        }
    }

    private static String unescape(String value) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '|' && i + 1 < value.length()) {
                char next = value.charAt(++i);
                // Only |n and |r turn into line breaks here, and any other escape gives the
                // character after the bar, so TeamCity's |x, |l, |p and |0x forms come out as
                // letters, unlike the host, which decodes them.
                text.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else {
                text.append(c);
            }
        }
        return text.toString();
    }
}

// Stand-in for the host's SMTestProxy: a node of the test results tree (a suite or a test) with its state, duration,
// output and children; the root node keeps the process handler of the run.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.process.ProcessHandler;

import java.util.ArrayList;
import java.util.List;

public class SMTestProxy {
    private final String name;

    private final boolean suite;

    private final String locationUrl;

    private final List<SMTestProxy> children = new ArrayList<>();

    private final StringBuilder output = new StringBuilder();

    private SMTestProxy parent;

    private SMTestLocator locator;

    private boolean started;

    private boolean finished;

    private boolean failed;

    private String errorMessage;

    private String stackTrace;

    private Long duration;

    public SMTestProxy(String testName, boolean isSuite, String locationUrl) {
        this(testName, isSuite, locationUrl, false);
    }

    public SMTestProxy(String testName, boolean isSuite, String locationUrl, boolean preservePresentableName) {
        // The preservePresentableName argument is ignored in this stub, while the host's proxy
        // uses it when presenting the name.
        this.name = testName;
        this.suite = isSuite;
        this.locationUrl = locationUrl;
    }

    public String getName() {
        return name;
    }

    public boolean isSuite() {
        return suite || !children.isEmpty();
    }

    public String getLocationUrl() {
        return locationUrl;
    }

    public void addChild(SMTestProxy child) {
        children.add(child);
        child.parent = this;
    }

    public List<? extends SMTestProxy> getChildren() {
        return children;
    }

    public SMTestProxy getParent() {
        return parent;
    }

    public void setParent(SMTestProxy parent) {
        this.parent = parent;
    }

    public void setLocator(SMTestLocator locator) {
        this.locator = locator;
    }

    public SMTestLocator getLocator() {
        return locator;
    }

    public void setStarted() {
        started = true;
    }

    public void setFinished() {
        finished = true;
    }

    public boolean isFinal() {
        return finished;
    }

    public void setTestFailed(String message, String stackTrace, boolean testError) {
        // The testError argument is dropped here, so an error and a failed assertion end in the
        // same state, while the host's proxy keeps them as two different states.
        this.failed = true;
        this.errorMessage = message;
        this.stackTrace = stackTrace;
    }

    /** Failed itself, or through a child that failed. */
    public boolean isDefect() {
        return failed || children.stream().anyMatch(SMTestProxy::isDefect);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getStacktrace() {
        return stackTrace;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * This stub returns only a duration set on this node, while the host's proxy works out a
     * suite's duration from its children.
     */
    public Long getDuration() {
        return duration;
    }

    public void addStdOutput(String text) {
        output.append(text);
    }

    public String getOutput() {
        return output.toString();
    }

    public boolean isInProgress() {
        return started && !finished;
    }

    /** The root of a run's results, with the run's process handler. */
    public static class SMRootTestProxy extends SMTestProxy {
        private ProcessHandler handler;

        public SMRootTestProxy() {
            super("[root]", true, null);
        }

        public ProcessHandler getHandler() {
            return handler;
        }

        public void setHandler(ProcessHandler handler) {
            this.handler = handler;
        }
    }
}

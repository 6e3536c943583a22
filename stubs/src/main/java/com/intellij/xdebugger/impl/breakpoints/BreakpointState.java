// Stand-in for the host's debugger API: the settings a breakpoint keeps (enabled, suspend policy, log, condition).
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.xdebugger.breakpoints.SuspendPolicy;

/**
 * Holds a breakpoint's settings in plain fields; a new state starts enabled, with suspend policy
 * ALL and log expression enabled, its time stamp taken at creation in milliseconds.
 */
public class BreakpointState {
    private boolean enabled = true;

    private SuspendPolicy suspendPolicy = SuspendPolicy.ALL;

    private boolean logMessage;

    private boolean logStack;

    private String logExpression;

    private boolean logExpressionEnabled = true;

    private String condition;

    private long timeStamp = System.currentTimeMillis();

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public SuspendPolicy getSuspendPolicy() {
        return suspendPolicy;
    }

    public void setSuspendPolicy(SuspendPolicy suspendPolicy) {
        this.suspendPolicy = suspendPolicy;
    }

    public boolean isLogMessage() {
        return logMessage;
    }

    public void setLogMessage(boolean logMessage) {
        this.logMessage = logMessage;
    }

    public boolean isLogStack() {
        return logStack;
    }

    public void setLogStack(boolean logStack) {
        this.logStack = logStack;
    }

    public String getLogExpression() {
        return logExpression;
    }

    public void setLogExpression(String logExpression) {
        this.logExpression = logExpression;
    }

    public boolean isLogExpressionEnabled() {
        return logExpressionEnabled;
    }

    public void setLogExpressionEnabled(boolean logExpressionEnabled) {
        this.logExpressionEnabled = logExpressionEnabled;
    }

    public String getCondition() {
        return condition;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public long getTimeStamp() {
        return timeStamp;
    }
}

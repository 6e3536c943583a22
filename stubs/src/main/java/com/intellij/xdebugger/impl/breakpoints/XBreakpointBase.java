// Stand-in for the host's debugger API: a breakpoint kept by the breakpoint manager, with its type, properties and
// state; a change is told to the manager, which hands it to the running sessions. Breakpoints are ordered as the
// host orders them (line breakpoints by line, then in the order they were made).
package com.intellij.xdebugger.impl.breakpoints;

import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpointType;
import com.intellij.xdebugger.impl.XExpressionImpl;

public class XBreakpointBase<Self extends XBreakpoint<P>, P extends XBreakpointProperties, S extends BreakpointState>
    extends UserDataHolderBase implements XBreakpoint<P>, Comparable<Self> {
    private static final java.util.concurrent.atomic.AtomicLong MADE = new java.util.concurrent.atomic.AtomicLong();

    private final long order = MADE.incrementAndGet();

    private final XBreakpointType<Self, P> type;

    private final P properties;

    protected final S myState;

    private final XBreakpointManagerImpl breakpointManager;

    public XBreakpointBase(XBreakpointType<Self, P> type, XBreakpointManagerImpl breakpointManager, P properties,
                           S state) {
        this.type = type;
        this.breakpointManager = breakpointManager;
        this.properties = properties;
        this.myState = state;
    }

    @Override
    public int compareTo(Self other) {
        if (this instanceof XLineBreakpointImpl<?> line && other instanceof XLineBreakpointImpl<?> otherLine
            && line.getLine() != otherLine.getLine()) {
            return Integer.compare(line.getLine(), otherLine.getLine());
        }
        return Long.compare(order, ((XBreakpointBase<?, ?, ?>) other).order);
    }

    public S getState() {
        return myState;
    }

    public void fireBreakpointChanged() {
        breakpointManager.fireBreakpointChanged(this);
    }

    @Override
    public boolean isEnabled() {
        return myState.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (enabled != myState.isEnabled()) {
            myState.setEnabled(enabled);
            fireBreakpointChanged();
        }
    }

    @Override
    public XBreakpointType<Self, P> getType() {
        return type;
    }

    @Override
    public P getProperties() {
        return properties;
    }

    @Override
    public XSourcePosition getSourcePosition() {
        return null;
    }

    @Override
    public Navigatable getNavigatable() {
        return null;
    }

    @Override
    public SuspendPolicy getSuspendPolicy() {
        return myState.getSuspendPolicy();
    }

    @Override
    public void setSuspendPolicy(SuspendPolicy policy) {
        // This stub tells the manager of a change even when the policy is unchanged, unlike the
        // host, which fires only when the new policy differs from the old one.
        myState.setSuspendPolicy(policy);
        fireBreakpointChanged();
    }

    @Override
    public boolean isLogMessage() {
        return myState.isLogMessage();
    }

    @Override
    public void setLogMessage(boolean logMessage) {
        // As with the suspend policy, this stub fires the change even when the value is unchanged,
        // unlike the host, which checks first.
        myState.setLogMessage(logMessage);
        fireBreakpointChanged();
    }

    @Override
    public boolean isLogStack() {
        return myState.isLogStack();
    }

    @Override
    public void setLogStack(boolean logStack) {
        myState.setLogStack(logStack);
        fireBreakpointChanged();
    }

    public boolean isLogExpressionEnabled() {
        return myState.isLogExpressionEnabled();
    }

    @Override
    public String getLogExpression() {
        return myState.getLogExpression();
    }

    @Override
    public void setLogExpression(String expression) {
        // This stub fires the change even when the expression is unchanged, unlike the host, which
        // fires only when the text differs.
        myState.setLogExpression(expression);
        fireBreakpointChanged();
    }

    @Override
    public XExpression getLogExpressionObject() {
        return XExpressionImpl.fromText(getLogExpression());
    }

    @Override
    public void setLogExpressionObject(XExpression expression) {
        setLogExpression(expression == null ? null : expression.getExpression());
    }

    @Override
    public String getCondition() {
        return myState.getCondition();
    }

    @Override
    public void setCondition(String condition) {
        // This stub fires the change even when the condition is unchanged, unlike the host, which
        // fires only when the text differs.
        myState.setCondition(condition);
        fireBreakpointChanged();
    }

    @Override
    public XExpression getConditionExpression() {
        return XExpressionImpl.fromText(getCondition());
    }

    @Override
    public void setConditionExpression(XExpression condition) {
        setCondition(condition == null ? null : condition.getExpression());
    }

    @Override
    public long getTimeStamp() {
        return myState.getTimeStamp();
    }
}

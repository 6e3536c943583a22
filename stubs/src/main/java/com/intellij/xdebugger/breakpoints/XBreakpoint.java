// Stand-in for the host's debugger API: a breakpoint of some type, with its settings (kept by the XBreakpointManager).
package com.intellij.xdebugger.breakpoints;

import com.intellij.openapi.util.UserDataHolder;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;

public interface XBreakpoint<P extends XBreakpointProperties> extends UserDataHolder {
    boolean isEnabled();

    void setEnabled(boolean enabled);

    XBreakpointType<?, P> getType();

    P getProperties();

    XSourcePosition getSourcePosition();

    Navigatable getNavigatable();

    SuspendPolicy getSuspendPolicy();

    void setSuspendPolicy(SuspendPolicy policy);

    boolean isLogMessage();

    void setLogMessage(boolean logMessage);

    boolean isLogStack();

    void setLogStack(boolean logStack);

    String getLogExpression();

    void setLogExpression(String expression);

    XExpression getLogExpressionObject();

    void setLogExpressionObject(XExpression expression);

    String getCondition();

    void setCondition(String condition);

    XExpression getConditionExpression();

    void setConditionExpression(XExpression condition);

    long getTimeStamp();
}

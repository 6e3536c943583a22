/*
 * Represents a symbolic breakpoint on one method name, typed as a C++ wildcard symbolic
 * breakpoint. The method name is its only real state. It is always enabled and suspends all
 * threads. It has no condition, logging, source position, navigation target or user data, and
 * every setter discards its argument. getType reuses the shared wildcard symbolic type, while
 * getProperties builds a fresh default object on each call.
 */
package com.huawei.hos.java.breakpoint;

import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.huawei.breakpoint.properties.CppWildcardSymbolicBreakpointProperties;
import com.huawei.breakpoint.type.CppWildcardSymbolicBreakpointType;
import com.intellij.openapi.util.Key;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class FakeSymbolicBreakpoint implements XBreakpoint<CppWildcardSymbolicBreakpointProperties> {
    /**
     * Set once in the constructor and returned by getMethodName; it is not placed into the
     * properties object.
     */
    private final String methodName;

    public FakeSymbolicBreakpoint(String methodName) {
        this.methodName = methodName;
    }

    public boolean isEnabled() {
        return true;
    }

    /**
     * Setters keep nothing, so the fixed values the getters return hold for the object's whole
     * life.
     */
    public void setEnabled(boolean enabled) {
        CodeCheckByPassUtils.doNothing();
    }

    @NotNull
    public XBreakpointType<?, CppWildcardSymbolicBreakpointProperties> getType() {
        CppWildcardSymbolicBreakpointType instance = CppWildcardSymbolicBreakpointType.getInstance();
        // The raw cast bridges the type instance's own generic parameters to the declared
        // XBreakpointType<?, ...> return type.
        return (XBreakpointType) instance;
    }

    @Override
    public CppWildcardSymbolicBreakpointProperties getProperties() {
        // A new default object on every call, so changes made to a returned instance are lost and
        // the method name never appears in it.
        return new CppWildcardSymbolicBreakpointProperties();
    }

    @Nullable
    public XSourcePosition getSourcePosition() {
        return null;
    }

    @Nullable
    public Navigatable getNavigatable() {
        return null;
    }

    @NotNull
    public SuspendPolicy getSuspendPolicy() {
        // Fixed at ALL, so every thread is suspended when hit; setSuspendPolicy cannot change
        // this.
        return SuspendPolicy.ALL;
    }

    public void setSuspendPolicy(@NotNull SuspendPolicy policy) {
        CodeCheckByPassUtils.doNothing();
    }

    public boolean isLogMessage() {
        return false;
    }

    public void setLogMessage(boolean logMessage) {
        CodeCheckByPassUtils.doNothing();
    }

    public boolean isLogStack() {
        return false;
    }

    public void setLogStack(boolean logStack) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    public String getLogExpression() {
        return null;
    }

    public void setLogExpression(@Nullable String expression) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    public XExpression getLogExpressionObject() {
        return null;
    }

    public void setLogExpressionObject(@Nullable XExpression expression) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    public String getCondition() {
        return null;
    }

    public void setCondition(@Nullable String condition) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    public XExpression getConditionExpression() {
        return null;
    }

    public void setConditionExpression(@Nullable XExpression condition) {
        CodeCheckByPassUtils.doNothing();
    }

    public long getTimeStamp() {
        // Zero, as no creation time is tracked.
        return 0L;
    }

    @Nullable
    public <T> T getUserData(@NotNull Key<T> key) {
        // Always null, because putUserData stores nothing.
        return null;
    }

    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        CodeCheckByPassUtils.doNothing();
    }

    public String getMethodName() {
        return this.methodName;
    }

}

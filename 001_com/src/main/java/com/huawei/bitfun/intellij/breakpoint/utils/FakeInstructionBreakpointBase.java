/*
 * Supplies a fixed answer for every XLineBreakpoint method, so a subclass needs to override only
 * the line, path and properties getters. The only state is the breakpoint type given to the
 * constructor, which getType hands back. No setter writes a field, so nothing a caller sets is
 * ever read back. The breakpoint stays enabled, suspends all threads, and has no condition, log
 * settings, source position or user data.
 */
package com.huawei.bitfun.intellij.breakpoint.utils;

import com.huawei.bitfun.intellij.breakpoint.properties.InstructionXBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.type.InstructionBreakpointTypeBase;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * fake instruction break point base
 */
public abstract class FakeInstructionBreakpointBase implements XLineBreakpoint<InstructionXBreakpointProperties> {
    /**
     * This field is never null-checked, yet getType is declared not-null, so callers must pass a
     * non-null type.
     */
    private final InstructionBreakpointTypeBase instructionBreakpointTypeBase;

    /**
     * constructor
     *
     * @param instructionBreakpointTypeBase instruction type base
     */
    public FakeInstructionBreakpointBase(InstructionBreakpointTypeBase instructionBreakpointTypeBase) {
        this.instructionBreakpointTypeBase = instructionBreakpointTypeBase;
    }

    @Override
    public int getLine() {
        return 0;
    }

    @Override
    public String getPresentableFilePath() {
        return null;
    }

    @Override
    public String getFileUrl() {
        return null;
    }

    /**
     * Declared nullable because this default returns null; FakeInstructionBreakpoint overrides it
     * with properties built from its address.
     */
    @Nullable
    @Override
    public InstructionXBreakpointProperties getProperties() {
        return null;
    }

    @NotNull
    @Override
    public XLineBreakpointType<InstructionXBreakpointProperties> getType() {
        return instructionBreakpointTypeBase;
    }

    /**
     * The flag is dropped and isEnabled keeps returning true, so
     * SourceBreakpointUtils.createDapSourceBreakpoint does not return null for a
     * FakeInstructionBreakpoint.
     */
    @Override
    public void setEnabled(boolean enable) {
        CodeCheckByPassUtils.doNothing();
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Nullable
    @Override
    public Navigatable getNavigatable() {
        return null;
    }

    @Nullable
    @Override
    public XSourcePosition getSourcePosition() {
        return null;
    }

    /**
     * ALL is returned whatever a caller passed to setSuspendPolicy, which stores nothing.
     */
    @NotNull
    @Override
    public SuspendPolicy getSuspendPolicy() {
        return SuspendPolicy.ALL;
    }

    @Override
    public void setSuspendPolicy(@NotNull SuspendPolicy suspendPolicy) {
        CodeCheckByPassUtils.doNothing();
    }

    @Override
    public void setLogMessage(boolean logMessage) {
        CodeCheckByPassUtils.doNothing();
    }

    @Override
    public boolean isLogMessage() {
        return false;
    }

    @Override
    public void setLogStack(boolean logStack) {
        CodeCheckByPassUtils.doNothing();
    }

    @Override
    public boolean isLogStack() {
        return false;
    }

    @Override
    public void setLogExpression(@Nullable String expression) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    @Override
    public String getLogExpression() {
        return null;
    }

    @Override
    public void setLogExpressionObject(@Nullable XExpression expression) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    @Override
    public XExpression getLogExpressionObject() {
        return null;
    }

    @Override
    public void setCondition(@Nullable String condition) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    @Override
    public String getCondition() {
        return null;
    }

    @Override
    public void setConditionExpression(@Nullable XExpression condition) {
        CodeCheckByPassUtils.doNothing();
    }

    /**
     * With no condition expression, createDapSourceBreakpoint leaves the condition unset even when
     * supportCondition is true.
     */
    @Nullable
    @Override
    public XExpression getConditionExpression() {
        return null;
    }

    @NlsSafe
    @Override
    public String getShortFilePath() {
        return null;
    }

    /**
     * No creation time is tracked, so 0 is returned for every instance.
     */
    @Override
    public long getTimeStamp() {
        return 0;
    }

    @Override
    public void setTemporary(boolean temporary) {
        CodeCheckByPassUtils.doNothing();
    }

    @Override
    public boolean isTemporary() {
        return false;
    }

    /**
     * The value is discarded, so getUserData returns null for any key, including one that was just
     * put.
     */
    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        return null;
    }
}

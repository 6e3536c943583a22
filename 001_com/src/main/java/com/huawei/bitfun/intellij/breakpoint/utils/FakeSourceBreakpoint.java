/*
 * Represents a source-line breakpoint built from a file path and a line given at construction. It
 * implements XLineBreakpoint directly rather than through FakeInstructionBreakpointBase. The
 * constructor converts the path to the platform's separators once, and that single string is
 * returned as file URL, presentable path and short path. Every other method answers with a fixed
 * value: enabled, suspend all, and no condition, log settings, source position or user data, while
 * the setters store nothing. Equality stays Object identity, since equals and hashCode are not
 * overridden.
 */
package com.huawei.bitfun.intellij.breakpoint.utils;

import com.huawei.bitfun.intellij.breakpoint.properties.SourceXBreakpointProperties;
import com.huawei.bitfun.intellij.breakpoint.type.SourceBreakpointTypeBase;
import com.huawei.bitfun.utils.CodeCheckByPassUtils;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.NlsSafe;
import com.intellij.pom.Navigatable;
import com.intellij.xdebugger.XExpression;
import com.intellij.xdebugger.XSourcePosition;
import com.intellij.xdebugger.breakpoints.SuspendPolicy;
import com.intellij.xdebugger.breakpoints.XLineBreakpoint;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import org.apache.commons.io.FilenameUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * fake break point
 */
public class FakeSourceBreakpoint implements XLineBreakpoint<SourceXBreakpointProperties> {
    private final String path;
    private final int line;
    private final SourceBreakpointTypeBase sourceBreakpointTypeBase;

    /**
     * construct
     *
     * @param path file path
     * @param line line number
     * @param sourceBreakpointTypeBase break point type
     */
    public FakeSourceBreakpoint(String path, int line, SourceBreakpointTypeBase sourceBreakpointTypeBase) {
        // Normalised up front so every path getter agrees. For example, on Windows "src/main.c" is
        // stored as "src\main.c", and on Unix "src\main.c" becomes "src/main.c".
        this.path = FilenameUtils.separatorsToSystem(path);
        // Kept as given, with no range check.
        this.line = line;
        this.sourceBreakpointTypeBase = sourceBreakpointTypeBase;
    }

    @Override
    public int getLine() {
        return line;
    }

    @NlsSafe
    @Override
    public String getFileUrl() {
        // Returns the normalised path itself, not a scheme-prefixed URL, so a caller expecting URL
        // form gets a plain path.
        return path;
    }

    @Override
    @NlsSafe
    public String getPresentableFilePath() {
        return path;
    }

    /**
     * True for every instance whatever setEnabled was given, so createDapSourceBreakpoint always
     * builds a SourceBreakpoint from it that carries this line.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public void setEnabled(boolean enable) {
        CodeCheckByPassUtils.doNothing();
    }

    @NotNull
    @Override
    public XLineBreakpointType<SourceXBreakpointProperties> getType() {
        return sourceBreakpointTypeBase;
    }

    /**
     * A new default properties object is built on each call, so nothing set on one returned object
     * is seen by the next call.
     */
    @Override
    public SourceXBreakpointProperties getProperties() {
        return new SourceXBreakpointProperties();
    }

    @Nullable
    @Override
    public XSourcePosition getSourcePosition() {
        return null;
    }

    @Nullable
    @Override
    public Navigatable getNavigatable() {
        return null;
    }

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
    public boolean isLogMessage() {
        return false;
    }

    @Override
    public void setLogMessage(boolean logMessage) {
        CodeCheckByPassUtils.doNothing();
    }

    @Override
    public boolean isLogStack() {
        return false;
    }

    @Override
    public void setLogStack(boolean logStack) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    @Override
    public String getLogExpression() {
        return null;
    }

    @Override
    public void setLogExpression(@Nullable String expression) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    @Override
    public XExpression getLogExpressionObject() {
        return null;
    }

    @Override
    public void setLogExpressionObject(@Nullable XExpression expression) {
        CodeCheckByPassUtils.doNothing();
    }

    @Nullable
    @Override
    public String getCondition() {
        return null;
    }

    @Override
    public void setCondition(@Nullable String condition) {
        CodeCheckByPassUtils.doNothing();
    }

    /**
     * Null, so createDapSourceBreakpoint sets no condition on its result even when
     * supportCondition is true.
     */
    @Nullable
    @Override
    public XExpression getConditionExpression() {
        return null;
    }

    @Override
    public void setConditionExpression(@Nullable XExpression condition) {
        CodeCheckByPassUtils.doNothing();
    }

    /**
     * 0 for every instance, since no creation time is recorded.
     */
    @Override
    public long getTimeStamp() {
        return 0;
    }

    @NlsSafe
    @Override
    public String getShortFilePath() {
        return path;
    }

    @Override
    public boolean isTemporary() {
        return false;
    }

    @Override
    public void setTemporary(boolean temporary) {
        CodeCheckByPassUtils.doNothing();
    }

    /**
     * Null for any key, because putUserData keeps nothing.
     */
    @Nullable
    @Override
    public <T> T getUserData(@NotNull Key<T> key) {
        return null;
    }

    @Override
    public <T> void putUserData(@NotNull Key<T> key, @Nullable T value) {
        CodeCheckByPassUtils.doNothing();
    }
}

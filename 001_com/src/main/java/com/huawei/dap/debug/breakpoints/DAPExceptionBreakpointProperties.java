/*
 * Holds the two exception-breakpoint choices, pause and ignore, and turns them into a filter
 * string and a localized notification label. Persistence hands back the object itself from
 * getState, and loadState copies both flags into this instance. A fresh instance, and one for
 * which no state was saved, starts with pause on and ignore off. The panel class reads and writes
 * these flags, and the breakpoint type uses the label as the breakpoint's display text.
 */
package com.huawei.dap.debug.breakpoints;

import com.huawei.dap.util.DAPDebuggerBundle;
import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * the breakpoint configuration options when the exception
 * Breakpoint panel
 */
class DAPExceptionBreakpointProperties extends XBreakpointProperties<DAPExceptionBreakpointProperties> {
    public static final String EXCEPTION_ALL = "all";
    public static final String EXCEPTION_NONE = "none";

    // Ignore the type of Varieties
    private boolean isIgnore;

    // Initial interruption variety type
    private boolean isPaused;

    public DAPExceptionBreakpointProperties() {
        initialize();
    }

    /**
     * Only isPaused decides the result, so isIgnore has no effect here: paused true gives "all",
     * and paused false gives "none" whatever isIgnore holds.
     */
    public String getSelectedExceptionBreakpointsFilter() {
        if (isPaused) {
            return EXCEPTION_ALL;
        } else {
            return EXCEPTION_NONE;
        }
    }

    /**
     * The message key follows the same flag as the filter, so the label and the filter always
     * agree.
     */
    public String getSelectedNotification() {
        if (isPaused) {
            return DAPDebuggerBundle.message("exception.paused");
        } else {
            return DAPDebuggerBundle.message("exception.ignore");
        }
    }

    public boolean isCheckIgnore() {
        return this.isIgnore;
    }

    public void setCheckIgnore(boolean isIgnore) {
        this.isIgnore = isIgnore;
    }

    public boolean isCheckPaused() {
        return this.isPaused;
    }

    public void setCheckPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

    /**
     * get the current state of the object
     *
     * @return current properties
     */
    @Nullable
    @Override
    public DAPExceptionBreakpointProperties getState() {
        return this;
    }

    /**
     * load the saved state
     *
     * @param properties frontend loaded properties
     */
    @Override
    public void loadState(@NotNull DAPExceptionBreakpointProperties properties) {
        // The flags are copied field by field and the object is not replaced, because getState
        // returns this very instance.
        this.isIgnore = properties.isIgnore;
        this.isPaused = properties.isPaused;
    }

    @Override
    public void noStateLoaded() {
        // With nothing saved, the defaults from a new instance are restored.
        initialize();
    }

    private void initialize() {
        this.isIgnore = false;
        this.isPaused = true;
    }
}

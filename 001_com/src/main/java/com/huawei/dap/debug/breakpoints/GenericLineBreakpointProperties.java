package com.huawei.dap.debug.breakpoints;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Properties of a generic DAP line breakpoint: it has none of its own, so its state is itself.
 */
public class GenericLineBreakpointProperties extends XBreakpointProperties<GenericLineBreakpointProperties> {
    @Nullable
    @Override
    public GenericLineBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(@NotNull GenericLineBreakpointProperties state) {
    }
}

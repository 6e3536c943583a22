package com.huawei.breakpoint.properties;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

/**
 * The settings of a C/C++ symbolic breakpoint: the pattern of the function names it stops in ("*" for any text, e.g.
 * "OHOS::*::Init"); kept as its own state.
 */
public class CppWildcardSymbolicBreakpointProperties extends XBreakpointProperties<CppWildcardSymbolicBreakpointProperties> {
    private String symbolPattern = "";

    public String getSymbolPattern() {
        return symbolPattern;
    }

    public void setSymbolPattern(String symbolPattern) {
        this.symbolPattern = symbolPattern;
    }

    @Override
    public CppWildcardSymbolicBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(CppWildcardSymbolicBreakpointProperties state) {
        symbolPattern = state.symbolPattern;
    }
}

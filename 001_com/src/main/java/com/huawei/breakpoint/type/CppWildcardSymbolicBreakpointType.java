package com.huawei.breakpoint.type;

import com.huawei.breakpoint.properties.CppWildcardSymbolicBreakpointProperties;
import com.intellij.xdebugger.breakpoints.XBreakpoint;
import com.intellij.xdebugger.breakpoints.XBreakpointType;

/**
 * C/C++ symbolic breakpoints: they stop in the functions whose names match a pattern, wherever the functions are
 * (registered as a breakpoint type).
 */
public class CppWildcardSymbolicBreakpointType
    extends XBreakpointType<XBreakpoint<CppWildcardSymbolicBreakpointProperties>, CppWildcardSymbolicBreakpointProperties> {
    private static final String ID = "CppWildcardSymbolicBreakpoint";

    public CppWildcardSymbolicBreakpointType() {
        super(ID, "C/C++ Symbolic Breakpoints");
    }

    /**
     * The registered type.
     *
     * @return the type
     */
    public static CppWildcardSymbolicBreakpointType getInstance() {
        return EXTENSION_POINT_NAME.findExtension(CppWildcardSymbolicBreakpointType.class);
    }

    @Override
    public String getDisplayText(XBreakpoint<CppWildcardSymbolicBreakpointProperties> breakpoint) {
        return "Symbolic breakpoint: " + breakpoint.getProperties().getSymbolPattern();
    }

    @Override
    public CppWildcardSymbolicBreakpointProperties createProperties() {
        return new CppWildcardSymbolicBreakpointProperties();
    }

    @Override
    public boolean isAddBreakpointButtonVisible() {
        return true;
    }
}

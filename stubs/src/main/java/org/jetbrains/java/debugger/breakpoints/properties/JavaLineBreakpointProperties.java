// Stand-in for the host's Java debugger: the properties of a Java line breakpoint (none are kept here).
package org.jetbrains.java.debugger.breakpoints.properties;

import com.intellij.xdebugger.breakpoints.XBreakpointProperties;

public class JavaLineBreakpointProperties extends XBreakpointProperties<JavaLineBreakpointProperties> {
    @Override
    public JavaLineBreakpointProperties getState() {
        return this;
    }

    @Override
    public void loadState(JavaLineBreakpointProperties state) {
    }
}

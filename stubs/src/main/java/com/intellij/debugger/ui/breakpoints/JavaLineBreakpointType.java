// Stand-in for the host's Java debugger: the line breakpoint type of Java files ("java-line").
package com.intellij.debugger.ui.breakpoints;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.xdebugger.breakpoints.XLineBreakpointType;

import org.jetbrains.java.debugger.breakpoints.properties.JavaLineBreakpointProperties;

public class JavaLineBreakpointType extends XLineBreakpointType<JavaLineBreakpointProperties> {
    public JavaLineBreakpointType() {
        super("java-line", "Java Line Breakpoints");
    }

    @Override
    public JavaLineBreakpointProperties createBreakpointProperties(VirtualFile file, int line) {
        return new JavaLineBreakpointProperties();
    }
}

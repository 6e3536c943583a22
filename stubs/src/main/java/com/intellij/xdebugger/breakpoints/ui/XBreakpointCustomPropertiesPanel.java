// Stand-in for the host's debugger API: the part of a breakpoint's settings page that its type adds.
package com.intellij.xdebugger.breakpoints.ui;

import com.intellij.xdebugger.breakpoints.XBreakpoint;

import javax.swing.JComponent;

public abstract class XBreakpointCustomPropertiesPanel<B extends XBreakpoint<?>> {
    public abstract JComponent getComponent();

    public abstract void saveTo(B breakpoint);

    public abstract void loadFrom(B breakpoint);
}

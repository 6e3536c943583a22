// Stand-in for the host's Java debugger: the description of a JDI value, with the renderer that last showed it.
package com.intellij.debugger.ui.impl.watch;

import com.intellij.debugger.ui.tree.render.Renderer;
import com.sun.jdi.Value;

public abstract class ValueDescriptorImpl {
    public abstract Value getValue();

    public abstract Renderer getLastRenderer();
}

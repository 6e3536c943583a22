// Stand-in for the host's Java debugger: how a Java value is shown in the variables tree.
package com.intellij.debugger.ui.tree.render;

public interface Renderer {
}

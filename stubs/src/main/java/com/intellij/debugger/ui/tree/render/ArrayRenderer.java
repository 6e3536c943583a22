// Stand-in for the host's Java debugger: the renderer kind of Array values.
package com.intellij.debugger.ui.tree.render;

public class ArrayRenderer implements Renderer {
}

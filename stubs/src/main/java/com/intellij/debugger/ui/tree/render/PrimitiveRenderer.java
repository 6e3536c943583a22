// Stand-in for the host's Java debugger: the renderer kind of Primitive values.
package com.intellij.debugger.ui.tree.render;

public class PrimitiveRenderer implements Renderer {
}

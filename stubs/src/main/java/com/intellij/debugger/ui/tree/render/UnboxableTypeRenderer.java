// Stand-in for the host's Java debugger: the renderer of boxed primitives (Integer, Long, ...), shown unboxed.
package com.intellij.debugger.ui.tree.render;

public class UnboxableTypeRenderer extends CompoundReferenceRenderer {
    public UnboxableTypeRenderer(String name) {
        super(name);
    }
}

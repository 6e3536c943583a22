// Stand-in for the host's Java debugger: a renderer of objects by a label and children, known by its name.
package com.intellij.debugger.ui.tree.render;

public class CompoundReferenceRenderer implements Renderer {
    private final String myName;

    public CompoundReferenceRenderer(String name) {
        this.myName = name;
    }

    public String getName() {
        return myName;
    }
}

// Stand-in for the JavaScript debugger plug-in's presentation of an object value: its description as plain text.
package org.jetbrains.debugger;

import com.intellij.xdebugger.frame.presentation.XValuePresentation;

public class ObjectValuePresentation extends XValuePresentation {
    private final String description;

    public ObjectValuePresentation(String description) {
        this.description = description;
    }

    @Override
    public void renderValue(XValueTextRenderer renderer) {
        renderer.renderValue(description == null ? "" : description);
    }
}

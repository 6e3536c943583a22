// Stand-in for the host's debugger API: the presentation of a string value, shown quoted.
package com.intellij.xdebugger.frame.presentation;

public class XStringValuePresentation extends XValuePresentation {
    private final String value;

    public XStringValuePresentation(String value) {
        this.value = value;
    }

    @Override
    public void renderValue(XValueTextRenderer renderer) {
        renderer.renderStringValue(value);
    }
}

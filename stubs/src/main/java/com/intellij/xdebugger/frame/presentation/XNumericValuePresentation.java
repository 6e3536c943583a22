// Stand-in for the host's debugger API: the presentation of a number.
package com.intellij.xdebugger.frame.presentation;

public class XNumericValuePresentation extends XValuePresentation {
    private final String value;

    public XNumericValuePresentation(String value) {
        this.value = value;
    }

    @Override
    public void renderValue(XValueTextRenderer renderer) {
        renderer.renderNumericValue(value);
    }
}

// Stand-in for the host's debugger API: the presentation of an error in place of a value.
package com.intellij.xdebugger.frame.presentation;

public class XErrorValuePresentation extends XValuePresentation {
    private final String value;

    public XErrorValuePresentation(String value) {
        this.value = value;
    }

    @Override
    public void renderValue(XValueTextRenderer renderer) {
        renderer.renderError(value);
    }
}

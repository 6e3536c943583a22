// Stand-in for the host's debugger API: the presentation of a keyword value (true, null, NaN, ...).
package com.intellij.xdebugger.frame.presentation;

public class XKeywordValuePresentation extends XValuePresentation {
    private final String value;

    public XKeywordValuePresentation(String value) {
        this.value = value;
    }

    @Override
    public void renderValue(XValueTextRenderer renderer) {
        renderer.renderKeywordValue(value);
    }
}

// Stand-in for the host's debugger API: the presentation of a value given as its text and type (what a value node
// shows for a value that gives no presentation of its own).
package com.intellij.xdebugger.frame.presentation;

public class XRegularValuePresentation extends XValuePresentation {
    private final String value;

    private final String type;

    public XRegularValuePresentation(String value, String type) {
        this.value = value;
        this.type = type;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void renderValue(XValueTextRenderer renderer) {
        renderer.renderValue(value);
    }
}

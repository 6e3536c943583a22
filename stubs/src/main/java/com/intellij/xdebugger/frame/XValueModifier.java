// Stand-in for the host's debugger API: sets a new value of a variable.
package com.intellij.xdebugger.frame;

import com.intellij.xdebugger.XExpression;

public abstract class XValueModifier {
    public void setValue(XExpression expression, XModificationCallback callback) {
        callback.errorOccurred("The value cannot be set");
    }

    public String getInitialValueEditorText() {
        return null;
    }

    public void calculateInitialValueEditorText(XInitialValueCallback callback) {
        callback.setValue(getInitialValueEditorText());
    }

    /** Told when the value is set, or why not. */
    public interface XModificationCallback {
        void valueModified();

        void errorOccurred(String errorMessage);
    }

    /** Takes the text the value's editor starts with. */
    public interface XInitialValueCallback {
        void setValue(String initialValue);
    }
}

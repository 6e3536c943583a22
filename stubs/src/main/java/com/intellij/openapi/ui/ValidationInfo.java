// Stand-in for the host's ValidationInfo: a dialog's validation message, with the component it is about.
package com.intellij.openapi.ui;

import javax.swing.JComponent;

public class ValidationInfo {
    public final String message;
    public final JComponent component;
    public boolean okEnabled;
    public boolean warning;

    public ValidationInfo(String message, JComponent component) {
        this.message = message;
        this.component = component;
    }

    public ValidationInfo(String message) {
        this(message, null);
    }

    public ValidationInfo asWarning() {
        warning = true;
        return this;
    }
}

// Stand-in for the host's update dialog base: a dialog (see DialogWrapper) that may show a link to the update
// settings.
package com.intellij.openapi.updateSettings.impl;

import com.intellij.openapi.ui.DialogWrapper;

public abstract class AbstractUpdateDialog extends DialogWrapper {
    protected final boolean myEnableLink;

    protected AbstractUpdateDialog(boolean enableLink) {
        super(true);
        this.myEnableLink = enableLink;
    }
}

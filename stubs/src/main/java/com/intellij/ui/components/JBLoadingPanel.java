// Stand-in for the host's loading panel: a panel that knows whether it shows its loading state.
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JBLoadingPanel extends JPanel {
    private boolean loading;

    public JBLoadingPanel(LayoutManager manager, Disposable parent) {
        super(manager);
    }

    public void startLoading() {
        loading = true;
    }

    public void stopLoading() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }
}

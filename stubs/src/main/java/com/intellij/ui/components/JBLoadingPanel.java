// Stand-in for the host's loading panel: a panel that knows whether it shows its loading state and its loading text.
package com.intellij.ui.components;

import com.intellij.openapi.Disposable;

import java.awt.LayoutManager;

import javax.swing.JPanel;

public class JBLoadingPanel extends JPanel {
    private boolean loading;
    private String loadingText;

    public JBLoadingPanel(LayoutManager manager, Disposable parent) {
        super(manager);
    }

    /** A panel whose loading layer the factory's decorator makes (it is not drawn here). */
    public JBLoadingPanel(LayoutManager manager, java.util.function.Function<JPanel, com.intellij.openapi.ui.LoadingDecorator> decorator) {
        super(manager);
        decorator.apply(this);
    }

    public void setLoadingText(String text) {
        loadingText = text;
    }

    public String getLoadingText() {
        return loadingText;
    }

    /** The panel holding the content: the panel itself here. */
    public JPanel getContentPanel() {
        return this;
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

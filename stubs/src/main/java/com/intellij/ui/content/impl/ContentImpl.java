/*
 * Stand-in for the IDE's tool-window tab.
 */
package com.intellij.ui.content.impl;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentManager;

import javax.swing.Icon;
import javax.swing.JComponent;

public class ContentImpl extends UserDataHolderBase implements Content {
    private JComponent component;
    private String displayName;
    private Icon icon;
    private boolean closeable = true;
    private Disposable disposer;
    private JComponent preferredFocusable;
    ContentManager manager;

    /**
     * This stub ignores isLockable, which the IDE's tab keeps as whether it can be pinned.
     */
    public ContentImpl(JComponent component, String displayName, boolean isLockable) {
        this.component = component;
        this.displayName = displayName;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public void setComponent(JComponent component) {
        this.component = component;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public String getTabName() {
        return displayName;
    }

    @Override
    public void setIcon(Icon icon) {
        this.icon = icon;
    }

    @Override
    public Icon getIcon() {
        return icon;
    }

    @Override
    public void setCloseable(boolean closeable) {
        this.closeable = closeable;
    }

    @Override
    public boolean isCloseable() {
        return closeable;
    }

    @Override
    public void setDisposer(Disposable disposer) {
        this.disposer = disposer;
    }

    @Override
    public Disposable getDisposer() {
        return disposer;
    }

    @Override
    public void setPreferredFocusableComponent(JComponent component) {
        this.preferredFocusable = component;
    }

    @Override
    public JComponent getPreferredFocusableComponent() {
        return preferredFocusable;
    }

    @Override
    public ContentManager getManager() {
        return manager;
    }

    @Override
    public void dispose() {
        if (disposer != null) {
            Disposer.dispose(disposer);
        }
    }
}

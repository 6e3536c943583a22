/*
 * Stand-in for the IDE's SettingsEditor: the page that edits a run configuration (reset from it, apply to it).
 */
package com.intellij.openapi.options;

import com.intellij.openapi.Disposable;

import javax.swing.JComponent;

/**
 * Builds the editor component once, on its first request, and hands reset, apply and dispose
 * straight to the subclass hooks.
 */
public abstract class SettingsEditor<Settings> implements Disposable {
    private JComponent component;

    protected abstract void resetEditorFrom(Settings settings);

    protected abstract void applyEditorTo(Settings settings) throws ConfigurationException;

    protected abstract JComponent createEditor();

    public final JComponent getComponent() {
        if (component == null) {
            component = createEditor();
        }
        return component;
    }

    public final void resetFrom(Settings settings) {
        resetEditorFrom(settings);
    }

    public final void applyTo(Settings settings) throws ConfigurationException {
        applyEditorTo(settings);
    }

    protected void disposeEditor() {
    }

    @Override
    public final void dispose() {
        disposeEditor();
    }
}

/*
 * Stand-in for the host's CodeStyleAbstractConfigurable: a code style settings page over a panel; the panel edits
 * a copy of the settings, and apply writes them to the settings in force.
 */
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CodeStyleConfigurable;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

public abstract class CodeStyleAbstractConfigurable implements CodeStyleConfigurable {
    private final CodeStyleSettings settings;

    private final CodeStyleSettings cloneSettings;

    private final String displayName;

    private CodeStyleAbstractPanel panel;

    public CodeStyleAbstractConfigurable(@NotNull CodeStyleSettings settings, CodeStyleSettings cloneSettings,
        String displayName) {
        this.settings = settings;
        this.cloneSettings = cloneSettings;
        this.displayName = displayName;
    }

    protected abstract CodeStyleAbstractPanel createPanel(CodeStyleSettings settings);

    protected CodeStyleSettings getCurrentSettings() {
        return settings;
    }

    /**
     * This stub makes the panel from the clone the first time any method here needs it, and keeps
     * that one panel. The host's configurable makes a new panel each time createComponent runs.
     */
    private CodeStyleAbstractPanel panel() {
        if (panel == null) {
            panel = createPanel(cloneSettings);
        }
        return panel;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    @Override
    public JComponent createComponent() {
        return panel().getPanel();
    }

    @Override
    public boolean isModified() {
        return panel().isModified(settings);
    }

    @Override
    public void apply() {
        apply(settings);
    }

    @Override
    public void reset() {
        reset(settings);
    }

    @Override
    public void reset(@NotNull CodeStyleSettings settings) {
        panel().reset(settings);
    }

    @Override
    public void apply(@NotNull CodeStyleSettings settings) {
        panel().apply(settings);
    }
}

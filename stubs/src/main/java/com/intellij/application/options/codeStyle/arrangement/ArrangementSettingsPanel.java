/*
 * Stand-in for the host's ArrangementSettingsPanel: the tab of a language's member arrangement rules. The rule
 * editor is not rebuilt here; the tab says so and keeps no options.
 */
package com.intellij.application.options.codeStyle.arrangement;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettings;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

public class ArrangementSettingsPanel extends CodeStyleAbstractPanel {
    private final JPanel panel = new JPanel();

    public ArrangementSettingsPanel(@NotNull CodeStyleSettings settings, @NotNull Language language) {
        super(language, null, settings);
        panel.add(new JLabel("Arrangement rules of " + language.getDisplayName()));
    }

    @Override
    protected String getTabTitle() {
        return "Arrangement";
    }

    @Override
    public void apply(@NotNull CodeStyleSettings settings) {
    }

    @Override
    public boolean isModified(CodeStyleSettings settings) {
        return false;
    }

    @Override
    public JComponent getPanel() {
        return panel;
    }

    @Override
    protected void resetImpl(@NotNull CodeStyleSettings settings) {
    }
}

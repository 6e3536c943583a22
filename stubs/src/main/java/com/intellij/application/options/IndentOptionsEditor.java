/*
 * Stand-in for the host's IndentOptionsEditor: the indent, continuation indent and tab options of a language.
 */
package com.intellij.application.options;

import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import org.jetbrains.annotations.NotNull;

public class IndentOptionsEditor {
    private final JPanel panel = new JPanel(new GridLayout(0, 2));

    private final JCheckBox useTab = new JCheckBox("Use tab character");

    private final JSpinner tabSize = new JSpinner(new SpinnerNumberModel(4, 1, 32, 1));

    private final JSpinner indent = new JSpinner(new SpinnerNumberModel(4, 0, 32, 1));

    private final JSpinner continuationIndent = new JSpinner(new SpinnerNumberModel(8, 0, 32, 1));

    public JComponent createPanel() {
        if (panel.getComponentCount() == 0) {
            addComponents();
        }
        return panel;
    }

    protected void addComponents() {
        panel.add(useTab);
        panel.add(new JLabel());
        panel.add(new JLabel("Tab size:"));
        panel.add(tabSize);
        panel.add(new JLabel("Indent:"));
        panel.add(indent);
        panel.add(new JLabel("Continuation indent:"));
        panel.add(continuationIndent);
    }

    /**
     * This stub edits only tab use, tab size, indent and continuation indent. The host's editor
     * also edits keeping indents on empty lines, which this stub leaves untouched in the options.
     */
    public boolean isModified(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        return useTab.isSelected() != options.USE_TAB_CHARACTER || (Integer) tabSize.getValue() != options.TAB_SIZE
            || (Integer) indent.getValue() != options.INDENT_SIZE
            || (Integer) continuationIndent.getValue() != options.CONTINUATION_INDENT_SIZE;
    }

    public void apply(CodeStyleSettings settings, CommonCodeStyleSettings.IndentOptions options) {
        options.USE_TAB_CHARACTER = useTab.isSelected();
        options.TAB_SIZE = (Integer) tabSize.getValue();
        options.INDENT_SIZE = (Integer) indent.getValue();
        options.CONTINUATION_INDENT_SIZE = (Integer) continuationIndent.getValue();
    }

    public void reset(@NotNull CodeStyleSettings settings, @NotNull CommonCodeStyleSettings.IndentOptions options) {
        useTab.setSelected(options.USE_TAB_CHARACTER);
        tabSize.setValue(options.TAB_SIZE);
        indent.setValue(options.INDENT_SIZE);
        continuationIndent.setValue(options.CONTINUATION_INDENT_SIZE);
    }

    /** Shows or hides the editor's fields. */
    protected void setVisible(boolean visible) {
        for (java.awt.Component component : panel.getComponents()) {
            component.setVisible(visible);
        }
    }

    public void setEnabled(boolean enabled) {
        for (java.awt.Component component : panel.getComponents()) {
            component.setEnabled(enabled);
        }
    }
}

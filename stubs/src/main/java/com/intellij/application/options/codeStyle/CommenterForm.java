/*
 * Stand-in for the host's CommenterForm: the commenting options of a language (line comment at the first column,
 * space after the line comment prefix).
 */
package com.intellij.application.options.codeStyle;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import java.awt.GridLayout;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import org.jetbrains.annotations.Nullable;

/**
 * Shows only the two line comment options; the IDE's commenter form also offers block comment
 * options.
 */
public class CommenterForm {
    private final Language language;

    private final JCheckBox firstColumn = new JCheckBox("Line comment at first column");

    private final JCheckBox addSpace = new JCheckBox("Add a space at line comment start");

    private final JPanel panel = new JPanel(new GridLayout(0, 1));

    public CommenterForm(Language language, @Nullable Project project) {
        this.language = language;
        panel.add(firstColumn);
        panel.add(addSpace);
    }

    public JPanel getCommenterPanel() {
        return panel;
    }

    private CommonCodeStyleSettings common(CodeStyleSettings settings) {
        return settings.getCommonSettings(language);
    }

    public void reset(CodeStyleSettings settings) {
        firstColumn.setSelected(common(settings).LINE_COMMENT_AT_FIRST_COLUMN);
        addSpace.setSelected(common(settings).LINE_COMMENT_ADD_SPACE);
    }

    public void apply(CodeStyleSettings settings) {
        common(settings).LINE_COMMENT_AT_FIRST_COLUMN = firstColumn.isSelected();
        common(settings).LINE_COMMENT_ADD_SPACE = addSpace.isSelected();
    }

    public boolean isModified(CodeStyleSettings settings) {
        return firstColumn.isSelected() != common(settings).LINE_COMMENT_AT_FIRST_COLUMN
            || addSpace.isSelected() != common(settings).LINE_COMMENT_ADD_SPACE;
    }
}

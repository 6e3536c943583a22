/*
 * Stand-in for the host's reformat-file dialog: its options (selection only or the whole file) with the cleanup check
 * box the plug-in hides; shown as the host's dialogs are.
 */
package com.intellij.codeInsight.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiFile;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public class LayoutCodeDialog extends DialogWrapper {
    private final JCheckBox myApplyCodeCleanup = new JCheckBox("Code cleanup");

    private final JCheckBox mySelectedText = new JCheckBox("Selected text");

    public LayoutCodeDialog(Project project, PsiFile file, boolean textSelected, String helpId) {
        super(project, true);
        mySelectedText.setSelected(textSelected);
        init();
    }

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.add(mySelectedText);
        panel.add(myApplyCodeCleanup);
        return panel;
    }

    /** The options chosen: whether only the selection is processed. */
    public boolean getRunOptions() {
        return mySelectedText.isSelected();
    }
}

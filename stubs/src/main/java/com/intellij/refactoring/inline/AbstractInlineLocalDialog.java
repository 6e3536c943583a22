/*
 * Stand-in for the host's dialog of an inlining: inline all references and remove the definition, or only the
 * reference it was started on (chosen when it was started on a reference).
 */
package com.intellij.refactoring.inline;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.refactoring.ui.RefactoringDialog;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public abstract class AbstractInlineLocalDialog extends RefactoringDialog {
    protected final PsiElement myElement;
    protected boolean myInvokedOnReference;
    protected JRadioButton myRbInlineAll;
    protected JRadioButton myRbInlineThisOnly;

    protected AbstractInlineLocalDialog(Project project, PsiElement element, PsiReference ref, int occurrencesCount) {
        super(project, true);
        myElement = element;
        myInvokedOnReference = ref != null;
    }

    protected abstract String getNameLabelText();

    protected abstract String getBorderTitle();

    protected abstract String getInlineAllText();

    protected abstract String getInlineThisText();

    protected abstract boolean isInlineThis();

    @Override
    protected JComponent createCenterPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(new JLabel(getNameLabelText()));
        myRbInlineAll = new JRadioButton(getInlineAllText());
        myRbInlineThisOnly = new JRadioButton(getInlineThisText());
        ButtonGroup group = new ButtonGroup();
        group.add(myRbInlineAll);
        group.add(myRbInlineThisOnly);
        myRbInlineThisOnly.setEnabled(myInvokedOnReference);
        myRbInlineAll.setSelected(true);
        panel.add(myRbInlineAll);
        panel.add(myRbInlineThisOnly);
        return panel;
    }

    /** Whether only the reference the inlining was started on is inlined. */
    public boolean isInlineThisOnly() {
        return myRbInlineThisOnly != null && myRbInlineThisOnly.isSelected();
    }
}

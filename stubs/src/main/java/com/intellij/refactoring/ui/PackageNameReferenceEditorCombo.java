// Stand-in for the host's PackageNameReferenceEditorCombo: the combo box of a package name, with its recent entries.
package com.intellij.refactoring.ui;

import com.intellij.openapi.project.Project;
import com.intellij.psi.JavaCodeFragment;
import com.intellij.ui.ReferenceEditorComboWithBrowseButton;

public class PackageNameReferenceEditorCombo extends ReferenceEditorComboWithBrowseButton {
    public PackageNameReferenceEditorCombo(String text, Project project, String recentsKey, String chooserTitle) {
        super(null, text, project, false, JavaCodeFragment.VisibilityChecker.EVERYTHING_VISIBLE, recentsKey);
    }
}

/*
 * A namespace selector made of a combo box with a browse button; the combo is disabled and holds
 * the single item "Same", so that choice cannot be changed here.
 */
package com.huawei.ideacpp.refactoring.extract.superclass;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.ui.EditorComboBox;

public class CPPNamespaceNameReferenceEditorCombo
        extends ComponentWithBrowseButton<EditorComboBox> {

    public CPPNamespaceNameReferenceEditorCombo(Project project) {
        super(prepareComboBox(), null);
    }

    private static EditorComboBox prepareComboBox() {
        EditorComboBox nsCombo = new EditorComboBox("Same");
        nsCombo.setEnabled(false);
        nsCombo.addItem("Same");
        return nsCombo;
    }
}

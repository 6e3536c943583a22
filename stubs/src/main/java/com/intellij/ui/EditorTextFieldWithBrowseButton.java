// Stand-in for the host's EditorTextFieldWithBrowseButton: an editor text field (for a class or package name) with a
// browse button beside it.
package com.intellij.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;

public class EditorTextFieldWithBrowseButton extends ComponentWithBrowseButton<EditorTextField> {
    public EditorTextFieldWithBrowseButton(Project project, boolean isClassAccepted) {
        super(new EditorTextField(), null);
    }

    public String getText() {
        return getChildComponent().getText();
    }

    public void setText(String text) {
        getChildComponent().setText(text);
    }
}

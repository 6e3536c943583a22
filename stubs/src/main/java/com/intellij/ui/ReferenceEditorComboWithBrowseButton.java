// Stand-in for the host's ReferenceEditorComboWithBrowseButton: an editable combo box of a class or package name,
// with its recent entries and a browse button.
package com.intellij.ui;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentWithBrowseButton;
import com.intellij.psi.JavaCodeFragment;

import java.awt.event.ActionListener;
import java.util.List;

public class ReferenceEditorComboWithBrowseButton extends ComponentWithBrowseButton<EditorComboBox> {
    public ReferenceEditorComboWithBrowseButton(ActionListener browseActionListener, String text, Project project,
        boolean toAcceptClasses, JavaCodeFragment.VisibilityChecker visibilityChecker, String recentsKey) {
        super(new EditorComboBox(text), browseActionListener);
        List<String> recents = RecentsManager.getInstance(project).getRecentEntries(recentsKey);
        if (recents != null) {
            recents.forEach(this::appendItem);
        }
        getChildComponent().setSelectedItem(text);
    }

    public String getText() {
        Object item = getChildComponent().getEditor().getItem();
        return item == null ? "" : item.toString();
    }

    public void setText(String text) {
        getChildComponent().setSelectedItem(text);
    }

    /** Adds the item to the list, once. */
    public void appendItem(String item) {
        for (int i = 0; i < getChildComponent().getItemCount(); i++) {
            if (getChildComponent().getItemAt(i).equals(item)) {
                return;
            }
        }
        getChildComponent().addItem(item);
    }
}

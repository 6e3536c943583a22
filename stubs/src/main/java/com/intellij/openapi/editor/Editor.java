/*
 * Stand-in for the IDE's Editor: a text editor on a document. The host creates none here unless a job opens one;
 * the plug-in's handlers receive it and read its document, caret and selection.
 */
package com.intellij.openapi.editor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

import javax.swing.JComponent;

public interface Editor extends UserDataHolder {
    Document getDocument();

    Project getProject();

    boolean isDisposed();

    CaretModel getCaretModel();

    SelectionModel getSelectionModel();

    JComponent getComponent();

    JComponent getContentComponent();
}

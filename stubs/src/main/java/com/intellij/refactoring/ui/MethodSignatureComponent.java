/*
 * Stand-in for the host's read-only preview of a signature in a dialog (a text area here).
 */
package com.intellij.refactoring.ui;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;

import javax.swing.JTextArea;

public class MethodSignatureComponent extends JTextArea {
    public MethodSignatureComponent(String signature, Project project, FileType fileType) {
        super(signature);
        setEditable(false);
    }

    public void setSignature(String signature) {
        setText(signature);
    }
}

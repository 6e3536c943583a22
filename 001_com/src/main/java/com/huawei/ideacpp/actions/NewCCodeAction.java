/*
 * An action that creates one C or C++ source file through CPPNewSourceFileDialog, with its text
 * taken from a message bundle.
 */
package com.huawei.ideacpp.actions;

import com.huawei.ideacpp.utils.OhosLSPBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import java.util.Collections;

/**
 * This class is for creating a new .c file
 */
public class NewCCodeAction extends CPPNewFileAction {
    public NewCCodeAction() {
        // This is only a default; the dialog's OK handler replaces it with ".cpp" or ".c"
        // according to the chosen type.
        extensions = Collections.singletonList(".c");
    }

    @Override
    public void update(AnActionEvent e) {
        // The text is set before super.update, which then decides visibility.
        e.getPresentation().setText(OhosLSPBundle.message("action.CPPPlugin.NewCCodeAction.text"));
        super.update(e);
    }

    @Override
    protected DialogWithParameters createDialog(Project project, AnActionEvent e,
                                                CPPNewFileAction action) {
        return new CPPNewSourceFileDialog(project, "Create C/C++ Source File", action);
    }
}

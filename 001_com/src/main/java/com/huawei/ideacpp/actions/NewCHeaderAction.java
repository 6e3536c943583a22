/*
 * Creates a C/C++ header: it limits the base action's extensions to .h, labels itself from the
 * bundle on each update, and opens the header dialog.
 */
package com.huawei.ideacpp.actions;

import com.huawei.ideacpp.utils.OhosLSPBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

import java.util.Collections;

public class NewCHeaderAction extends CPPNewFileAction {
    public NewCHeaderAction() {
        extensions = Collections.singletonList(".h");
    }

    @Override
    public void update(AnActionEvent e) {
        e.getPresentation().setText(OhosLSPBundle.message("action.CPPPlugin.NewCHeaderAction.text"));
        // The text is set before the base update runs, so anything the base update sets on the
        // presentation takes precedence.
        super.update(e);
    }

    @Override
    protected DialogWithParameters createDialog(Project project, AnActionEvent e, CPPNewFileAction myAction) {
        return new CPPNewHeaderFileDialog(project, "Create C/C++ Header File", myAction);
    }
}

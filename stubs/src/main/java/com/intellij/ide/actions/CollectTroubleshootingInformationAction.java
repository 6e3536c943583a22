// Stand-in for the host's "Collect Troubleshooting Information" action: the host's own diagnostics are not rebuilt; it prints that it ran.
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

public class CollectTroubleshootingInformationAction extends DumbAwareAction {
    public CollectTroubleshootingInformationAction() {
        super("Collect Troubleshooting Information");
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        System.out.println(getTemplateText() + ": the host's diagnostics are not available here");
    }
}

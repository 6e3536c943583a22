// Stand-in for the host's "Change Memory Settings" action: the host's JVM options are not rebuilt; it prints the
// heap limit of this JVM.
package com.intellij.diagnostic;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

public class ShowMemoryDialogAction extends DumbAwareAction {
    public ShowMemoryDialogAction() {
        super("Change Memory Settings");
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        System.out.println("memory settings: maximum heap " + Runtime.getRuntime().maxMemory() / (1024 * 1024) + " MiB");
    }
}

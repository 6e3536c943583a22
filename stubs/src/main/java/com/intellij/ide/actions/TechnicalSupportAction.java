// Stand-in for the host's "Contact Support" action: opens the support page in the browser (printed here).
package com.intellij.ide.actions;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAwareAction;

public class TechnicalSupportAction extends DumbAwareAction {
    @Override
    public void update(AnActionEvent event) {
        event.getPresentation().setEnabledAndVisible(true);
    }

    @Override
    public void actionPerformed(AnActionEvent event) {
        BrowserUtil.browse("support");
    }
}

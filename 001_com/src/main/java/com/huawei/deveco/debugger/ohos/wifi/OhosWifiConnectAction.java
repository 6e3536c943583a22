/*
 * Menu action that opens the IP connection dialog for the current project, shown only when the
 * configuration enables it.
 */
package com.huawei.deveco.debugger.ohos.wifi;

import com.huawei.deveco.debugger.ohos.DebugMessageBundle;
import com.huawei.deveco.debugger.ohos.resources.DebugConfigBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;

import org.jetbrains.annotations.NotNull;

/**
 * ip-connect action
 */
public class OhosWifiConnectAction extends AnAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent action) {
        // Without a project nothing opens, which matches update disabling the action in that case.
        if (action.getProject() != null) {
            new OhosConnectRootView(action.getProject()).show();
        }
    }

    @Override
    public void update(@NotNull AnActionEvent action) {
        Presentation presentation = action.getPresentation();
        presentation.setText(DebugMessageBundle.message("action.plugin.connect.text"));
        // Visible only when the configuration value is exactly the lowercase string true; any
        // other value, or null, hides the action.
        presentation.setVisible("true".equals(DebugConfigBundle.INSTANCE.getValue("ip.connection.support.project")));
        if (action.getProject() != null) {
            presentation.setEnabled(true);
        } else {
            presentation.setEnabled(false);
        }
    }
}

/*
 * Wraps the welcome-screen get-from-version-control action so that the base environment path
 * check, with its repair, runs first. The inherited flow starts only when that check returns true.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.projectmgmt.ohos.utils.EnvCheckUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.wm.impl.welcomeScreen.GetFromVersionControlAction;

import org.jetbrains.annotations.NotNull;

/**
 * 替换GetFromVersionControlAction
 */
public class GetFromVCSAction extends GetFromVersionControlAction {
    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        if (!EnvCheckUtil.checkBaseEnvPathAndRepair()) {
            return;
        }
        super.actionPerformed(e);
    }
}

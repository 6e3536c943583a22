/*
 * Replaces the platform's technical-support menu action: its label comes from the project bundle,
 * and clicking it opens the feedback URL from the help URL service in the browser.
 */
package com.huawei.deveco.projectmgmt.ohos.actions;

import com.huawei.deveco.common.url.service.HelpUrlPathServiceImpl;
import com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.actions.TechnicalSupportAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

import org.jetbrains.annotations.NotNull;

/**
 * 匹配Ohos语言习惯，替换TechnicalSupportAction
 */
public class ContactSupportAction extends TechnicalSupportAction {
    @Override
    public void update(@NotNull AnActionEvent event) {
        // The label is set before the inherited update runs.
        event.getPresentation().setText(ProjectMgmtBundle.message("action.ContactSupportAction.text"));
        super.update(event);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        // The inherited action body is not called; only the browser is opened.
        BrowserUtil.browse(HelpUrlPathServiceImpl.getInstance().getFeedbackUrl());
    }
}

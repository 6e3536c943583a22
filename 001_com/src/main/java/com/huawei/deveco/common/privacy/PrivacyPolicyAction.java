/*
 * Menu action whose label is read from PrivacyBundle on each update; when triggered it builds a
 * UserAgreement and opens that object's privacy statement URL in the external browser. As a
 * dumb-aware action it stays usable while indexing runs.
 */
package com.huawei.deveco.common.privacy;

import com.intellij.ide.BrowserUtil;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

public class PrivacyPolicyAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(PrivacyPolicyAction.class);
    private static final String COUNTRY_CODE_CN = "CN";

    @Override
    public void update(@NotNull AnActionEvent e) {
        e.getPresentation().setText(PrivacyBundle.message("action.DevEco.PrivacyPolicyAction.text"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        UserAgreement userAgreement = new UserAgreement();
        BrowserUtil.browse(userAgreement.getPrivacyStatementUrl());
    }
}

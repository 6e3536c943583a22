/*
 * Menu action that reopens the license agreement on demand. It loads the latest user agreement
 * document and shows it with isFromAction true, so cancelling a license dialog leaves the IDE
 * running. Its listener ignores agree and disagree but supplies the logged-in account's token, so
 * confirming Disable can also remove the remote agreement. Any exception from building or showing
 * the dialog is logged as a warning.
 */
package com.huawei.deveco.common.privacy;

import com.huawei.deveco.common.bean.LoginAccount;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.DumbAwareAction;

import org.jetbrains.annotations.NotNull;

/**
 * UserAgreementAction
 */
public class UserAgreementAction extends DumbAwareAction {
    private static final Logger LOGGER = Logger.getInstance(UserAgreementAction.class);

    @Override
    public void update(@NotNull AnActionEvent event) {
        Presentation presentation = event.getPresentation();
        // The label is refreshed from the bundle on every update.
        presentation.setText(PrivacyBundle.message("action.DevEco.UserAgreementAction.text"));
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent event) {
        UserAgreement.Document userAgreement = UserAgreement.getLatestUserAgreementDocument();
        try {
            PrivacyUtil.showEndUserAgreementText(userAgreement.getText(), userAgreement.isPrivacyPolicy(),
                true, new AgreementActionEventListener());
        } catch (Exception exception) {
            LOGGER.warn(exception);
        }
    }

    private static class AgreementActionEventListener implements AgreementEventListener {
        @Override
        public void agree() {
        }

        @Override
        public void disagree() {
        }

        @Override
        public String getAccessToken() {
            // Read at disable time, so the current login state decides whether the remote removal
            // runs.
            return LoginAccount.getInstance().getAccessToken();
        }
    }
}

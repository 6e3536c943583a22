/*
 * After a successful login, re-checks the user's SaaS team privilege off the UI thread.
 */
package com.huawei.deveco.projectmgmt.hos.upload.bean;

import com.huawei.deveco.hos.login.extension.LoginActivity;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;

public class LoginActivityImpl implements LoginActivity {
    @Override
    public void postLoginSuccess() {
        Application application = ApplicationManager.getApplication();
        // invokeLater queues onto the event thread, which hands the network check to a pooled
        // thread.
        application.invokeLater(() -> application.executeOnPooledThread(UserPrivilege::checkSaasTeamPrivilege));
    }
}

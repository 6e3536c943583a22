/*
 * On logout, clears the cached SaaS team flag until the next privilege check.
 */
package com.huawei.deveco.projectmgmt.hos.upload.bean;

import com.huawei.deveco.hos.login.extension.LogoutActivity;

public class LogoutActivityImpl implements LogoutActivity {
    @Override
    public void postLogoutSuccess() {
        UserPrivilege.setHasSaasTeam(false);
    }
}

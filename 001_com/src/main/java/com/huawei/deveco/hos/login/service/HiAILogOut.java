package com.huawei.deveco.hos.login.service;

/**
 * Told when the user signs out (LogoutDialog.outLogin registers one for a project): it drops what
 * it holds for the signed-in account.
 */
public interface HiAILogOut {
    /**
     * Signs the project out locally.
     */
    void getLogOut();
}

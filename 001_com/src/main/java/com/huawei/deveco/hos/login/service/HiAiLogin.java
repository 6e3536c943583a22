package com.huawei.deveco.hos.login.service;

/**
 * HiAi 登录操作
 */
public interface HiAiLogin {
    /**
     * 获取用户登录账号信息
     */
    void getLogin();
}

package com.huawei.deveco.hos.login;

/**
 * 这个类是用来获取登录事件的观察者
 * 当需要登录成功后获取到登录事件，用来刷新UI或者其他操作，就需要添加该对象，只需要处理单独一个参数
 * loginSuccess，这个参数判断是否登录成功
 */
public interface LoginObserver {
    /**
     *
     * 是否登录成功
     * @param loginSussess 表示是否登录成功
     */
    void loginSuccess(boolean loginSussess);

}

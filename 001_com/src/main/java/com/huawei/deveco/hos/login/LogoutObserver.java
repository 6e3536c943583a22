/*
 * LogSubject.signOut calls logout on every observer registered per live project.
 */
package com.huawei.deveco.hos.login;

/**
 * 这个类是用来获取登出事件的观察者
 * 当需要登出成功后获取到登出事件，用来刷新UI或者其他操作，就需要添加该对象
 *
 */
public interface LogoutObserver {
    void logout();
}

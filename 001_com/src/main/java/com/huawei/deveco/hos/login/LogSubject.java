/*
 * Acts as the hub for login and logout events. Observers are held per project in the maps of
 * LoginList. handleLoginSuccess and signOut walk those maps and skip null lists and null or
 * disposed projects. Removing a login observer happens in two steps: removeLoginObserver queues it
 * in the remove map, and only removeObserver takes it out of the login lists. signOut notifies
 * logout observers first, then resets the account, the HTTP headers and the login flag, then runs
 * the logout extensions.
 */
package com.huawei.deveco.hos.login;

import com.huawei.deveco.common.bean.LoginAccount;
import com.huawei.deveco.hos.login.extension.LogoutActivity;
import com.huawei.deveco.hos.login.service.HiAiLoginService;
import com.huawei.deveco.hos.login.web.HttpHeader;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户登录注销的接口类（主题）
 */
public interface LogSubject {
    /**
     * 添加登录观察者（主题），注册观察者
     * 在登录成功后，需要刷新某一个组件内容，该项目就需要添加观察者，获取登录成功事件，渲染需要的内容
     * @param loginObserver 登录观察者
     */
    static void addLoginObserver(LoginObserver loginObserver, Project project) {
        // The lists are ArrayLists, so registering the same observer twice makes it receive each
        // event twice.
        List<LoginObserver> value = LoginList.getLoginMap().get(project);
        if (value == null) {
            value = new ArrayList<>();
            value.add(loginObserver);
            LoginList.getLoginMap().put(project, value);
        } else {
            value.add(loginObserver);
            LoginList.getLoginMap().put(project, value);
        }
        // The observer is told the current login state right away, so one registered after login
        // still renders the logged-in state.
        loginObserver.loginSuccess(HiAiLoginService.getLoginFlag());
    }


    static void clear(Project project) {
        // Drops all three observer lists for the project, so nothing for it is notified or queued
        // for removal afterwards.
        LoginList.getRemoveMap().remove(project);
        LoginList.getLoginMap().remove(project);
        LoginList.getLogoutMap().remove(project);
    }

    /**
     *
     * 删除登录观察者（主题），删除观察者
     * 在注销退出的时候，需要将该观察者删除，不用再收到通知了
     * @param loginObserver 登录观察者
     */
    static void removeLoginObserver(LoginObserver loginObserver, Project project) {
        // Nothing leaves the login list here; the observer is only queued until removeObserver
        // runs.
        List<LoginObserver> value = LoginList.getRemoveMap().get(project);
        if (value == null) {
            value = new ArrayList<>();
            value.add(loginObserver);
            LoginList.getRemoveMap().put(project, value);
        } else {
            value.add(loginObserver);
            LoginList.getRemoveMap().put(project, value);
        }
    }

    static void addLogoutObserver(LogoutObserver logoutObserver, Project project) {
            List<LogoutObserver> value = LoginList.getLogoutMap().get(project);
        if (value == null) {
            value = new ArrayList<>();
            value.add(logoutObserver);
            LoginList.getLogoutMap().put(project, value);
        } else {
            value.add(logoutObserver);
            LoginList.getLogoutMap().put(project, value);
        }
    }

    static void removeObserver() {
        LoginList.getRemoveMap().forEach((project, removeObservers) -> {
            if (removeObservers == null){
                return;
            }
            if (project == null || project.isDisposed()) {
                return;
            }
            for (LoginObserver loginObserver : removeObservers) {
                // List.remove drops only the first matching entry, so an observer added twice
                // stays once.
                LoginList.getLoginMap().get(project).remove(loginObserver);
            }
        });
    }

    static void handleLoginSuccess(boolean hasLoginState) {
        LoginList.getLoginMap().forEach((project, loginObservers) -> {
            if (loginObservers == null) {
                return;
            }
            if (project == null || project.isDisposed()) {
                return;
            }
            for (LoginObserver observer : loginObservers) {
                observer.loginSuccess(hasLoginState);
            }
        });
    }

    static void handleLogout(Project myProject) {
        signOut();
        DevEcoOutput.outTextToDevEcoOutput(myProject, CommonProperties.getProperty("LOGIN_OUT_SUCCESS"));
    }

    static void signOut() {
        LoginList.getLogoutMap().forEach((project, logoutObservers) -> {
            if (logoutObservers == null) {
                return;
            }
            if (project == null || project.isDisposed()) {
                return;
            }
            // Logout observers run before the account is reset, so they can still read the old
            // token and ids.
            for (LogoutObserver observer : logoutObservers) {
                observer.logout();
            }
        });
        LoginAccount account = LoginAccount.getInstance();
        account.setToken("");
        account.setAccessToken("");
        account.setRefreshToken("");
        account.setUserId("");
        account.setSiteId("");
        account.setCountryLanguage("");
        account.setAgree(false);
        account.setRealName(false);
        account.setCountryCode("");
        account.setHdxhdxwv("");

        HttpHeader httpHeader = HttpHeader.getInstance();
        // The JWT and xuid headers are set to empty strings rather than removed, so later requests
        // send them empty.
        httpHeader.getHeaders().put("jwtToken", "");
        httpHeader.getHeaders().put("xuid", "");

        HiAiLoginService.setLoginFlag(false);
        // The LogoutActivity extensions run on a pooled background thread, after the login flag is
        // already false. forEachExtensionSafe keeps one failing extension from stopping the rest.
        ApplicationManager.getApplication().executeOnPooledThread(() -> LogoutActivity.EP.forEachExtensionSafe(LogoutActivity::postLogoutSuccess));
    }
}

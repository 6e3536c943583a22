/*
 * Holds the three static project-to-observer maps that LogSubject reads and changes. The getters
 * return the live maps, not copies.
 */
package com.huawei.deveco.hos.login;

import com.intellij.openapi.project.Project;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginList {
    private static final Map<Project, List<LoginObserver>> LOGIN_MAP = new HashMap<>();
    private static final Map<Project, List<LogoutObserver>> LOGOUT_MAP = new HashMap<>();
    /**
     * Login observers queued for deferred removal, applied to the login map by
     * LogSubject.removeObserver.
     */
    private static final Map<Project, List<LoginObserver>> REMOVE_MAP = new HashMap<>();

    private LoginList() {}

    public static Map<Project, List<LoginObserver>> getLoginMap() {
        return LOGIN_MAP;
    }

    public static Map<Project, List<LogoutObserver>> getLogoutMap() {
        return LOGOUT_MAP;
    }

    public static Map<Project, List<LoginObserver>> getRemoveMap() {
        return REMOVE_MAP;
    }
}

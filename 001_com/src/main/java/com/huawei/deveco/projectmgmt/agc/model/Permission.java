package com.huawei.deveco.projectmgmt.agc.model;

import java.util.List;

/**
 * A permission of a Cloud DB object type: a role and the rights it has
 */
public class Permission {
    private String role;

    private List<String> rights;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public List<String> getRights() {
        return rights;
    }

    public void setRights(List<String> rights) {
        this.rights = rights;
    }
}

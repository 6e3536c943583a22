/*
 * Mutable bean holding a team's id and name; both fields start null and change only through their
 * setters, which accept any value.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

/**
 * A developer team the signed-in user belongs to.
 */
public class UserTeamInfo {
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

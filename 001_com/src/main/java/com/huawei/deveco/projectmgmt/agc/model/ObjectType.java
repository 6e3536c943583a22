package com.huawei.deveco.projectmgmt.agc.model;

import java.util.List;

/**
 * A Cloud DB object type of a schema: its name and its permissions
 */
public class ObjectType {
    private String objectTypeName;

    private List<Permission> permissions;

    public String getObjectTypeName() {
        return objectTypeName;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }
}

/*
 * Links an object type name to its list of Permission entries. It has plain accessors plus setters
 * that return the instance, so calls can be chained.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import java.util.List;

/**
 * ObjectTypePermission
 *
 */
public class ObjectTypePermission {
    private List<Permission> permissions;

    private String objectTypeName;

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }

    public String getObjectTypeName() {
        return objectTypeName;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

    /**
     * ObjectTypePermission_objectTypeName_to_json
     *
     * @param objectTypeName struct objectTypeName.
     * @return ObjectTypePermission 类
     */
    public ObjectTypePermission objectTypeNameSet(String objectTypeName) {
        // Has the same effect as setObjectTypeName but returns this, e.g. new
        // ObjectTypePermission().objectTypeNameSet(name).permissionsSet(list).
        this.objectTypeName = objectTypeName;
        return this;
    }

    /**
     * ObjectTypePermission_permissions_to_json
     *
     * @param permissions struct permissions
     * @return ObjectTypePermission 类
     */
    public ObjectTypePermission permissionsSet(List<Permission> permissions) {
        // Stores the caller's list reference, so later changes to that list show here.
        this.permissions = permissions;
        return this;
    }
}

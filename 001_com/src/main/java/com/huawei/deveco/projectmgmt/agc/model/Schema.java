/*
 * Groups the object types and their permission sets for a cloud database schema. It has plain
 * accessors and chainable setters that return the instance.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import java.util.List;

/**
 * Schema
 *
 */
public class Schema {
    private List<ObjectTypePermission> permissions;

    private List<ObjectType> objectTypes;

    public List<ObjectTypePermission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<ObjectTypePermission> permissions) {
        this.permissions = permissions;
    }

    public List<ObjectType> getObjectTypes() {
        return objectTypes;
    }

    public void setObjectTypes(List<ObjectType> objectTypes) {
        this.objectTypes = objectTypes;
    }

    /**
     * Schema_permissions_to_json
     *
     * @param permissions struct permissions.
     * @return Schema 类
     */
    public Schema permissionsSet(List<ObjectTypePermission> permissions) {
        // Stores the given list reference as is, and passing null clears the permissions.
        this.permissions = permissions;
        return this;
    }

    /**
     * Schema_objectTypes_to_json
     *
     * @param objectTypes struct objectTypes.
     * @return Schema 类
     */
    public Schema objectTypesSet(List<ObjectType> objectTypes) {
        // Returns this, so a schema can be built in one expression: new
        // Schema().objectTypesSet(types).permissionsSet(perms).
        this.objectTypes = objectTypes;
        return this;
    }
}

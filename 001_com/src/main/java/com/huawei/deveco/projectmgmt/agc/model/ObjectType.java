/*
 * One object type of a Cloud DB schema: its name, its fields, its indexes and the permissions
 * granted on it.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import java.util.List;
import java.util.Map;

/**
 * A Cloud DB object type of a schema: its name, fields, indexes and permissions
 */
public class ObjectType {
    private String objectTypeName;

    /**
     * Each field is kept as a raw name-to-value map, so attributes pass through unchanged whatever
     * keys they have.
     */
    private List<Map<String, Object>> fields;

    private List<Index> indexes;

    /**
     * Each Permission pairs a role with the list of rights that role holds on this object type.
     */
    private List<Permission> permissions;

    public String getObjectTypeName() {
        return objectTypeName;
    }

    public void setObjectTypeName(String objectTypeName) {
        this.objectTypeName = objectTypeName;
    }

    public List<Map<String, Object>> getFields() {
        return fields;
    }

    public void setFields(List<Map<String, Object>> fields) {
        this.fields = fields;
    }

    public List<Index> getIndexes() {
        return indexes;
    }

    public void setIndexes(List<Index> indexes) {
        this.indexes = indexes;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }
}

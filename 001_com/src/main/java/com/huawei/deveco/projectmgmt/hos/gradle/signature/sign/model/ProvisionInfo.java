/*
 * Mutable bean holding a provision profile's id and provisionName; both start null and are set
 * only through their setters, which accept any value.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

/**
 * A provision profile of the developer's team.
 */
public class ProvisionInfo {
    private String id;

    private String provisionName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProvisionName() {
        return provisionName;
    }

    public void setProvisionName(String provisionName) {
        this.provisionName = provisionName;
    }
}

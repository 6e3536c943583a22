/*
 * Wraps the "restricted-permissions" JSON array as a Set of permission names, so duplicate entries
 * collapse into one; the set stays null when the key is absent.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.model;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

/**
 * Limit the permissions
 */
public class RestrictedPermission {
    @SerializedName("restricted-permissions")
    private Set<String> restrictedPermissions;

    public Set<String> getRestrictedPermissions() {
        return restrictedPermissions;
    }

    public void setRestrictedPermissions(Set<String> restrictedPermissions) {
        this.restrictedPermissions = restrictedPermissions;
    }
}

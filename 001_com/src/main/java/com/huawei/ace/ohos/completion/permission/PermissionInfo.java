package com.huawei.ace.ohos.completion.permission;

/**
 * A permission an SDK declares: its value, the API version it came with (its @since tag) and the one it was
 * deprecated in (none unless a tag says)
 */
public class PermissionInfo {
    private String permissionValue;

    private int since;

    private int deprecatedSince = Integer.MAX_VALUE;

    public String getPermissionValue() {
        return permissionValue;
    }

    public void setPermissionValue(String permissionValue) {
        this.permissionValue = permissionValue;
    }

    public int getSince() {
        return since;
    }

    public void setSince(int since) {
        this.since = since;
    }

    public int getDeprecatedSince() {
        return deprecatedSince;
    }

    public void setDeprecatedSince(int deprecatedSince) {
        this.deprecatedSince = deprecatedSince;
    }
}

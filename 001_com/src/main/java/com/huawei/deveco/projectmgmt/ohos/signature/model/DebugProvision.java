/*
 * Holds the policy parsed from a debug certificate's JSON. Each field's @SerializedName gives the
 * hyphenated JSON key that Gson reads it from, and nested objects (validity, bundle info, ACLs,
 * restricted permissions) map to their own model classes. The getters and setters only store and
 * return values, with no checks.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.model;

import com.google.gson.annotations.SerializedName;

/**
 * The policy in the debug certificate
 */
public class DebugProvision {
    @SerializedName("version-name")
    private String versionName;

    /**
     * An int rather than a String, so when the "version-code" key is absent Gson leaves it at 0,
     * while the String and object fields stay null.
     */
    @SerializedName("version-code")
    private int versioncode;

    @SerializedName("app-distribution-type")
    private String distributionType;

    @SerializedName("uuid")
    private String uuid;

    @SerializedName("validity")
    private Validity validity;

    @SerializedName("type")
    private String type;

    @SerializedName("bundle-info")
    private BundleInfo bundleInfo;

    @SerializedName("acls")
    private AclList acls;

    /**
     * The JSON key is plural, but the field holds one RestrictedPermission object, which wraps the
     * set of permission names.
     */
    @SerializedName("permissions")
    private RestrictedPermission permission;

    @SerializedName("issuer")
    private String issuer;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public Validity getValidity() {
        return validity;
    }

    public void setValidity(Validity validity) {
        this.validity = validity;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public BundleInfo getBundleInfo() {
        return bundleInfo;
    }

    public void setBundleInfo(BundleInfo bundleInfo) {
        this.bundleInfo = bundleInfo;
    }

    public AclList getAcls() {
        return acls;
    }

    public void setAcls(AclList acls) {
        this.acls = acls;
    }

    public RestrictedPermission getPermission() {
        return permission;
    }

    public void setPermission(RestrictedPermission permission) {
        this.permission = permission;
    }

    public String getIssuer() {
        return issuer;
    }

    public void setIssuer(String issuer) {
        this.issuer = issuer;
    }

    /**
     * The getter name follows the field, not the "app-distribution-type" key, so match keys by
     * field when mapping JSON.
     */
    public String getDistributionType() {
        return distributionType;
    }

    public void setDistributionType(String distributionType) {
        this.distributionType = distributionType;
    }
}

/*
 * Mutable holder that JsonUtil.parseProfileInfo fills from the "app" object. Strings start as ""
 * and ints as 0, so a config.json missing a key yields these defaults rather than null.
 */
package com.huawei.deveco.staticanalysis.hos.utils.uncomperss;

/**
 * The "app" object of a hap's config.json: bundle name, version and API versions.
 */
public class AppInfo {
    private String bundleName = "";
    /**
     * Kept as text because JsonUtil copies it through toString, so a numeric code such as 12
     * becomes "12".
     */
    private String versionCode = "";
    private String versionName = "";
    /**
     * Both API versions stay 0 when "apiVersion" is absent or lacks the key, the same value as an
     * explicit 0.
     */
    private int compatibleApiVersion;
    private int targetApiVersion;
    private boolean isMultiFrameworkBundle;

    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getCompatibleApiVersion() {
        return compatibleApiVersion;
    }

    public void setCompatibleApiVersion(int compatibleApiVersion) {
        this.compatibleApiVersion = compatibleApiVersion;
    }

    public int getTargetApiVersion() {
        return targetApiVersion;
    }

    public void setTargetApiVersion(int targetApiVersion) {
        this.targetApiVersion = targetApiVersion;
    }

    public boolean isMultiFrameworkBundle() {
        return isMultiFrameworkBundle;
    }

    public void setMultiFrameworkBundle(boolean multiFrameworkBundle) {
        isMultiFrameworkBundle = multiFrameworkBundle;
    }
}

/*
 * Carries one signing configuration: the keystore file and password, key alias and password,
 * profile and certificate paths, the signing algorithm, and an optional bundle name and type. The
 * constructor turns each argument into a string, and the setters let callers replace any value
 * afterwards.
 */
package com.huawei.deveco.projectmgmt.ohos.signature.model;

import com.huawei.deveco.projectmgmt.ohos.signature.common.ConfigConstant;

/**
 * SigningConfigItem
 * <p>
 * The class that manages the signing configuration information field
 */
public class SigningConfigItem {
    private String bundleName;

    private String storeFile;

    private String storePassword;

    private String keyAlias;

    private String keyPassword;

    private String signAlg;

    private String profile;

    private String certpath;

    private String type;

    /**
     * Takes Object arguments so callers can pass any value, and converts each one with toString. A
     * null becomes an empty string, so these six getters never return null unless a setter later
     * stores one. The parameter order puts profile and certPath before keyPassword.
     */
    public SigningConfigItem(Object storeFile, Object storePassword, Object keyAlias, Object profile, Object certPath, Object keyPassword) {
        final String temp = "";
        this.storeFile = storeFile == null ? temp : storeFile.toString();
        this.storePassword = storePassword == null ? temp : storePassword.toString();
        this.keyAlias = keyAlias == null ? temp : keyAlias.toString();
        // The algorithm is not a constructor parameter: it always starts as
        // ConfigConstant.SIGN_ALG and changes only through setSignAlg.
        this.signAlg = ConfigConstant.SIGN_ALG;
        this.profile = profile == null ? temp : profile.toString();
        this.certpath = certPath == null ? temp : certPath.toString();
        this.keyPassword = keyPassword == null ? temp : keyPassword.toString();
    }

    /**
     * The constructor does not set bundleName or type, so both are null until their setters run.
     */
    public String getBundleName() {
        return bundleName;
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    public String getStoreFile() {
        return storeFile;
    }

    public void setStoreFile(String storeFile) {
        this.storeFile = storeFile;
    }

    public String getStorePassword() {
        return storePassword;
    }

    public void setStorePassword(String storePassword) {
        this.storePassword = storePassword;
    }

    public String getKeyAlias() {
        return keyAlias;
    }

    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    public String getKeyPassword() {
        return keyPassword;
    }

    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    public String getSignAlg() {
        return signAlg;
    }

    public void setSignAlg(String signAlg) {
        this.signAlg = signAlg;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getCertpath() {
        return certpath;
    }

    public void setCertpath(String certpath) {
        this.certpath = certpath;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

import com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.constants.CommonConstants;

/**
 * 签名配置项的目标
 * */
public class SigningConfigItem {
    /**
     * All values are stored exactly as given, with no checks. Null, empty or relative paths pass
     * through unchanged.
     */
    private String storeFile;
    private String storePassword;
    private String keyAlias;
    private String keyPassword;
    private String signAlg;
    private String profile;
    private String certpath;

    /**
     * 构造函数
     * @param storeFile 存储文件
     * @param storePassword 存储口令
     * @param keyAlias 密钥别名
     * @param profile 授权文件
     * @param certpath 证书路径
     * @param keyPassword 密钥口令
     * */
    public SigningConfigItem(String storeFile, String storePassword, String keyAlias, String profile, String certpath, String keyPassword) {
        // Parameter order differs from field order because keyPassword comes last, after profile
        // and certpath. All parameters are Strings, so swapped arguments still compile.
        this.storeFile = storeFile;
        this.storePassword = storePassword;
        this.keyAlias = keyAlias;
        // signAlg is never taken from a parameter. It always starts as CommonConstants.SIGN_ALG,
        // which is read from the message bundle once when CommonConstants loads. Only setSignAlg
        // can change it afterwards.
        this.signAlg = CommonConstants.SIGN_ALG;
        this.profile = profile;
        this.certpath = certpath;
        this.keyPassword = keyPassword;
    }

    /**
     * 获取存储文件
     * @return String 返回存储文件
     * */
    public String getStoreFile() {
        return storeFile;
    }

    /**
     * 存储文件
     * @param storeFile 存储文件
     * */
    public void setStoreFile(String storeFile) {
        this.storeFile = storeFile;
    }

    /**
     * 获取存储口令
     * @return String 返回存储口令
     * */
    public String getStorePassword() {
        return storePassword;
    }

    /**
     * 存储口令
     * @param storePassword 存储口令
     * */
    public void setStorePassword(String storePassword) {
        this.storePassword = storePassword;
    }

    /**
     * 获取密钥别名
     * @return String 返回密钥别名
     * */
    public String getKeyAlias() {
        return keyAlias;
    }

    /**
     * 密钥别名
     * @param keyAlias 密钥别名
     * */
    public void setKeyAlias(String keyAlias) {
        this.keyAlias = keyAlias;
    }

    /**
     * 获取密钥口令
     * @return String 返回密钥口令
     * */
    public String getKeyPassword() {
        return keyPassword;
    }

    /**
     * 密钥口令
     * @param keyPassword 密钥口令
     * */
    public void setKeyPassword(String keyPassword) {
        this.keyPassword = keyPassword;
    }

    /**
     * 获取签名算法
     * @return String 返回签名算法
     * */
    public String getSignAlg() {
        return signAlg;
    }

    /**
     * 签名算法
     * @param signAlg 签名算法
     * */
    public void setSignAlg(String signAlg) {
        // Overrides the bundle-provided algorithm for this item only. Other items and the constant
        // are unaffected.
        this.signAlg = signAlg;
    }

    /**
     * 获取Profile文件
     * @return String 返回Profile文件
     * */
    public String getProfile() {
        return profile;
    }

    /**
     * 设置Profile文件
     * @param profile Profile文件
     * */
    public void setProfile(String profile) {
        this.profile = profile;
    }

    /**
     * 获取证书路径
     * @return String 返回证书路径
     * */
    public String getCertpath() {
        return certpath;
    }

    /**
     * 设置证书路径
     * @param certpath 证书路径
     * */
    public void setCertpath(String certpath) {
        this.certpath = certpath;
    }
}

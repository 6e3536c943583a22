package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

/**
 * 协议内容返回结果
 * */
public class AgreementContentResult {
    /**
     * 访问码
     * */
    private int accessCode;

    /**
     * 是否签署最新协议标识
     * */
    private boolean signLastestFlag;

    /**
     * 是否已签署标识
     * */
    private boolean signedFlag;

    /**
     * 获取访问码
     * @return int 返回访问码
     * */
    public int getAccessCode() {
        // accessCode is 0 until set, so a result that was never filled in reads as code 0.
        return accessCode;
    }

    /**
     * 设置访问码
     * @param accessCode 访问码
     * */
    public void setAccessCode(int accessCode) {
        this.accessCode = accessCode;
    }

    /**
     * 是否签名最新
     * @return boolean 是否需要最新协议
     * */
    public boolean isSignLastestFlag() {
        // Both flags are false until set, so a result that was never filled in reads as neither
        // signed nor latest.
        return signLastestFlag;
    }

    /**
     * 设置是否需要最新
     * @param signLastestFlag 是否需要最新
     * */
    public void setSignLastestFlag(boolean signLastestFlag) {
        this.signLastestFlag = signLastestFlag;
    }

    /**
     * 是否已经签名
     * @return boolean 是否签名
     * */
    public boolean isSignedFlag() {
        return signedFlag;
    }

    /**
     * 是否已经签名
     * @param signedFlag 是否签名
     * */
    public void setSignedFlag(boolean signedFlag) {
        this.signedFlag = signedFlag;
    }
}

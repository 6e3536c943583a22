package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

/**
 * A certificate of the developer's team: its name and the object to download it by.
 */
public class HarmonyCertInfo {
    private String id;

    private String certName;

    private String certObjectId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCertName() {
        return certName;
    }

    public void setCertName(String certName) {
        this.certName = certName;
    }

    public String getCertObjectId() {
        return certObjectId;
    }

    public void setCertObjectId(String certObjectId) {
        this.certObjectId = certObjectId;
    }
}

/*
 * Holds one sub document's id, title, URL, version, info and checksum as plain strings, each
 * reached through a getter and setter with no checks.
 */
package com.huawei.ohos.infocenter.bean.index;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * subDocument content
 *
 */
public class SubDocument {
    private String subId;
    private String subTitle;

    /**
     * fastjson reads and writes this field under the JSON key url; the other fields use their own
     * names, such as subId and subTitle.
     */
    @JSONField(name = "url")
    private String subDocumentUrl;
    private String version;
    private String info;
    /**
     * Spelled checkSum here, while IndexItem uses checksum, so the two map to different JSON keys
     * when serialized by name.
     */
    private String checkSum;

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }

    public void setSubDocumentUrl(String subDocumentUrl) {
        this.subDocumentUrl = subDocumentUrl;
    }

    public String getSubDocumentUrl() {
        return subDocumentUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getCheckSum() {
        return checkSum;
    }

    public void setCheckSum(String checkSum) {
        this.checkSum = checkSum;
    }
}

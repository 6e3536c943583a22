/*
 * Holds three strings for an API index, a URL, a checksum and an info text, each set and read
 * through a plain setter and getter with no checks, so a field stays null until its setter runs.
 */
package com.huawei.ohos.infocenter.bean.api;

/**
 * api index bean
 *
 */
public class APIIndex {
    private String apiIndexUrl;
    private String apiIndexCheckSum;
    private String apiIndexInfo;

    public void setApiIndexCheckSum(String apiIndexCheckSum) {
        this.apiIndexCheckSum = apiIndexCheckSum;
    }

    public String getApiIndexCheckSum() {
        return apiIndexCheckSum;
    }

    public void setApiIndexUrl(String apiIndexUrl) {
        this.apiIndexUrl = apiIndexUrl;
    }

    public String getApiIndexUrl() {
        return apiIndexUrl;
    }

    public void setApiIndexInfo(String apiIndexInfo) {
        this.apiIndexInfo = apiIndexInfo;
    }

    public String getApiIndexInfo() {
        return apiIndexInfo;
    }
}

package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

/**
 * 下载的URL的信息
 * */
public class DownloadUrlInfo {
    /**
     * Both URLs start as null and are set only through the setters. Neither value is checked, so
     * callers must handle null.
     */
    private String sourceUrl;
    private String newUrl;

    /**
     * 获取原始的URL
     * @return sourceUrl String 原始的URL
     * */
    public String getSourceUrl() {
        return sourceUrl;
    }

    /**
     * 设置原始的URL
     * @param sourceUrl 原始URL
     * */
    public void setSourceUrl(String sourceUrl) {
        this.sourceUrl = sourceUrl;
    }

    /**
     * 获取新URL
     * @return newUrl String 新URL
     * */
    public String getNewUrl() {
        return newUrl;
    }

    /**
     * 设置新URL
     * @param newUrl 新URL
     * */
    public void setNewUrl(String newUrl) {
        this.newUrl = newUrl;
    }
}

/*
 * Keeps download URL entries in one list created with the object and never reassigned.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载的URL的集合
 * */
public class DownloadUrlList {
    /**
     * URL的信息集合
     * */
    private final List<DownloadUrlInfo> urlsInfo = new ArrayList<>();

    /**
     * 获取URL的信息集合
     * @return List<DownloadUrlInfo> URL的列表
     * */
    public List<DownloadUrlInfo> getUrlsInfo() {
        // Returns the field itself, so caller edits change it.
        return urlsInfo;
    }
}

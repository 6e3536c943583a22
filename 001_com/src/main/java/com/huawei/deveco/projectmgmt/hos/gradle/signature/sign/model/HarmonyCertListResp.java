/*
 * Wraps a certificate-list response in a list that starts empty and is never reassigned.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取证书列表的返回
 * */
public class HarmonyCertListResp {
    private final List<HarmonyCertInfo> certList = new ArrayList<>();

    public List<HarmonyCertInfo> getCertList() {
        return certList;
    }
}

/*
 * Wraps Profile entries in a list that starts empty; the getter returns the field itself.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile列表的返回
 * */
public class ProvisionInfoList {
    private final List<ProvisionInfo> list = new ArrayList<>();

    public List<ProvisionInfo> getList() {
        return list;
    }
}

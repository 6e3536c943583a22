/*
 * Pairs a status code with an optional Profile list, so callers check both before use.
 */
package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

import java.util.Optional;

/**
 * profile列表的返回
 * */
public class ProvisionInfoListResponse {
    private final int statusCode;
    /**
     * Stored as passed to the constructor; no setter changes it.
     */
    private Optional<ProvisionInfoList> result;

    public ProvisionInfoListResponse(int statusCode, Optional<ProvisionInfoList> result) {
        this.statusCode = statusCode;
        this.result = result;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Optional<ProvisionInfoList> getResult() {
        return result;
    }
}

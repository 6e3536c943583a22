/*
 * Holds one API-type entry of a template, built up through its setters and read back through the
 * ApiTypeData getters. The entry has an optional compile SDK range and a map from string keys to
 * lists of UISyntaxData.
 */
package com.huawei.deveco.projectmgmt.ohos.template.bean;

import com.huawei.deveco.projectmgmt.ohos.template.domain.ApiTypeData;
import com.huawei.deveco.projectmgmt.ohos.template.domain.UISyntaxData;

import java.util.List;
import java.util.Map;

/**
 * Template api info bean object
 */

public class ApiTypeDataImpl implements ApiTypeData {
    /**
     * The getter hands out this map itself rather than a copy, so a caller that changes it also
     * changes this object.
     */
    private Map<String, List<UISyntaxData>> developmentMode;
    private Integer minCompileSdk;
    private Integer maxCompileSdk;

    @Override
    public Integer getMinCompileSdk() {
        return minCompileSdk;
    }

    public void setMinCompileSdk(Integer minCompileSdk) {
        this.minCompileSdk = minCompileSdk;
    }

    @Override
    public Integer getMaxCompileSdk() {
        return maxCompileSdk;
    }

    @Override
    public Map<String, List<UISyntaxData>> getDevelopmentMode() {
        return developmentMode;
    }

    public void setDevelopmentMode(Map<String, List<UISyntaxData>> developmentMode) {
        this.developmentMode = developmentMode;
    }

    public void setMaxCompileSdk(Integer maxCompileSdk) {
        this.maxCompileSdk = maxCompileSdk;
    }
}

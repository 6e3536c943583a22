/*
 * Holds a template's dimension choice, which is one default value and the list of supported
 * values, bound by fastjson from the JSON keys "default" and "support".
 */
package com.huawei.deveco.projectmgmt.ohos.template.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Template dimension data bean object
 */

public class DimensionData {
    /**
     * "default" is a Java keyword and cannot name a field, so the JSON key is mapped onto a
     * differently named field here.
     */
    @JSONField(name = "default")
    private String defaultDimension;

    @JSONField(name = "support")
    private List<String> supportDimensions;

    public String getDefaultDimension() {
        return defaultDimension;
    }

    public void setDefaultDimension(String defaultDimension) {
        this.defaultDimension = defaultDimension;
    }

    public List<String> getSupportDimensions() {
        return supportDimensions;
    }

    public void setSupportDimensions(List<String> supportDimensions) {
        this.supportDimensions = supportDimensions;
    }
}

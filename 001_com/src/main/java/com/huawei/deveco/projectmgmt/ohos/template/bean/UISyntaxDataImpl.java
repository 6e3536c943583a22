/*
 * Describes one UI syntax option of a template: its syntax name, device types, enable flag,
 * compatible and compile SDK bounds, dimension choices and single-choice flag. Fastjson binds it
 * from JSON, with several keys renamed through field annotations. Getters return fields as stored,
 * except getSingleChoice, which turns a missing value into false.
 */
package com.huawei.deveco.projectmgmt.ohos.template.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.deveco.projectmgmt.ohos.template.domain.UISyntaxData;

import java.util.List;
import java.util.Objects;

/**
 * Template ui data object
 */

public class UISyntaxDataImpl implements UISyntaxData {
    @JSONField(name = "uiSyntax")
    private String uiSyntax;

    private List<String> deviceType;

    /**
     * The JSON key "isEnable" differs from both the field name and the getEnable/setEnable
     * accessors, so the annotation binds it. A missing key leaves null, which getEnable passes
     * through unchanged.
     */
    @JSONField(name = "isEnable")
    private Boolean isEnabled;

    private Integer minCompatibleSdk;
    private Integer maxCompatibleSdk;
    private Integer minCompileSdk;
    private Integer maxCompileSdk;

    /**
     * Bound from the JSON key "dimension" and holds the default and supported dimension values,
     * and it stays null when nothing sets it.
     */
    @JSONField(name = "dimension")
    private DimensionData dimensionData;

    @JSONField(name = "singleChoice")
    private Boolean shouldSingleChoice;

    @Override
    public String getUISyntax() {
        return uiSyntax;
    }

    public void setUISyntax(String uiSyntax) {
        this.uiSyntax = uiSyntax;
    }

    @Override
    public List<String> getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(List<String> deviceType) {
        this.deviceType = deviceType;
    }

    @Override
    public Boolean getEnable() {
        return isEnabled;
    }

    public void setEnable(Boolean enable) {
        isEnabled = enable;
    }

    @Override
    public Integer getMinCompatibleSdk() {
        return minCompatibleSdk;
    }

    public void setMinCompatibleSdk(Integer minCompatibleSdk) {
        this.minCompatibleSdk = minCompatibleSdk;
    }

    @Override
    public Integer getMaxCompatibleSdk() {
        return maxCompatibleSdk;
    }

    @Override
    public Integer getMinCompileSdk() {
        return minCompileSdk;
    }

    @Override
    public Integer getMaxCompileSdk() {
        return maxCompileSdk;
    }

    public void setMinCompileSdk(Integer minCompileSdk) {
        this.minCompileSdk = minCompileSdk;
    }

    public void setMaxCompileSdk(Integer maxCompileSdk) {
        this.maxCompileSdk = maxCompileSdk;
    }

    public void setMaxCompatibleSdk(Integer maxCompatibleSdk) {
        this.maxCompatibleSdk = maxCompatibleSdk;
    }

    public DimensionData getDimensionData() {
        return dimensionData;
    }

    public void setDimensionData(DimensionData dimensionData) {
        this.dimensionData = dimensionData;
    }

    @Override
    public Boolean getSingleChoice() {
        // requireNonNullElse maps a null field to false, so an unset flag or JSON without
        // "singleChoice" reads as false, while a stored true or false passes through unchanged.
        return Objects.requireNonNullElse(shouldSingleChoice, false);
    }

    public void setSingleChoice(Boolean shouldSingleChoice) {
        this.shouldSingleChoice = shouldSingleChoice;
    }
}

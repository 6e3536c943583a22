/*
 * Plain holder for a module's build option values: source option, external native options, napi
 * lib filter option and compile mode. Each field is null until its setter is called, and each
 * setter stores the given value as is, with no checks.
 */
package com.huawei.deveco.projectmodel.ohos.model.impl;

/**
 * 本类功能是  OhosBuildOption的Model模型
 */


public class OhosBuildOption {
    /**
     * sourceOption
     */
    private OhosSourceOption sourceOption;

    /**
     * externalNativeOptions
     */
    private OhosExternalNativeOptions externalNativeOptions;

    /**
     * Null unless set; getNapiLibFilterOption returns whatever reference the setter last received.
     */
    private OhosNapiLibFilterOption napiLibFilterOption;

    /**
     * compileMode字段
     */
    private String compileMode;


    /**
     * 获取字段：sourceOption
     *
     * @return sourceOption的值
     */
    public OhosSourceOption getSourceOption() {
        return sourceOption;
    }

    /**
     * 设置字段：sourceOption
     *
     * @param sourceOption:设置字段：sourceOption的值
     */
    public void setSourceOption(OhosSourceOption sourceOption) {
        this.sourceOption = sourceOption;
    }

    /**
     * Get field: externalNativeOptions
     *
     * @return the field value: externalNativeOptions.
     */
    public OhosExternalNativeOptions getExternalNativeOptions() {
        return externalNativeOptions;
    }

    /**
     * Set field: externalNativeOptions
     */
    public void setExternalNativeOptions(OhosExternalNativeOptions externalNativeOptions) {
        this.externalNativeOptions = externalNativeOptions;
    }

    public OhosNapiLibFilterOption getNapiLibFilterOption() {
        return napiLibFilterOption;
    }

    public void setNapiLibFilterOption(OhosNapiLibFilterOption napiLibFilterOption) {
        this.napiLibFilterOption = napiLibFilterOption;
    }


    public String getCompileMode() {
        return compileMode;
    }

    /**
     * Compile mode is kept as a free string, so any value is accepted, including null or empty.
     */
    public void setCompileMode(String compileMode) {
        this.compileMode = compileMode;
    }
}

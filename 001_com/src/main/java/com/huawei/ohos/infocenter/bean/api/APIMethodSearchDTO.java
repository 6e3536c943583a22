/*
 * Collects the criteria of one API method search: a method name, an import package name, a
 * language name, a parameter count, a return flag and an OS type. Every field is a plain property
 * with no checks, and the Integer fields stay null until set.
 */
package com.huawei.ohos.infocenter.bean.api;

/**
 * api method search dto
 *
 */
public class APIMethodSearchDTO {
    /**
     * Named parameterCount here but apiParameterCount in APIMethodDTO, so code that maps one class
     * onto the other must pair these two fields by hand.
     */
    private Integer parameterCount;
    private Integer hasReturn;
    private String methodName;
    private String importPackageName;
    private Integer osType;
    private String languageName;

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public void setHasReturn(Integer hasReturn) {
        this.hasReturn = hasReturn;
    }

    public void setParameterCount(Integer parameterCount) {
        this.parameterCount = parameterCount;
    }

    public Integer getHasReturn() {
        return hasReturn;
    }

    public String getMethodName() {
        return methodName;
    }

    public Integer getParameterCount() {
        return parameterCount;
    }

    public void setImportPackageName(String importPackageName) {
        this.importPackageName = importPackageName;
    }

    public String getImportPackageName() {
        return importPackageName;
    }

    public void setOsType(Integer osType) {
        this.osType = osType;
    }

    public Integer getOsType() {
        return osType;
    }

    public void setLanguageName(String languageName) {
        this.languageName = languageName;
    }

    public String getLanguageName() {
        return languageName;
    }
}

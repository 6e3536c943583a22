/*
 * Carries the description of one API method: its URI, code, parent name, reference package name, a
 * parameter count and two further Integer values. Fields are filled one by one through setters
 * with no validation. The boxed Integer fields start as null rather than zero, so a reader must
 * check them before unboxing.
 */
package com.huawei.ohos.infocenter.bean.api;

/**
 * api method
 *
 */
public class APIMethodDTO {
    private String apiUri;
    /**
     * Kept as a boxed Integer, not a boolean; its range is not checked here, and null means the
     * setter was never called.
     */
    private Integer hasReturn;
    private Integer apiParameterCount;
    private String apiCompeteCode;
    /**
     * Unboxing an unset value into an int throws NullPointerException, as with the other Integer
     * fields.
     */
    private Integer osType;
    private String parentName;
    private String apiCode;
    private String referencePackageName;

    public void setApiUri(String apiUri) {
        this.apiUri = apiUri;
    }

    public String getApiUri() {
        return apiUri;
    }

    public void setApiParameterCount(Integer apiParameterCount) {
        this.apiParameterCount = apiParameterCount;
    }

    public Integer getApiParameterCount() {
        return apiParameterCount;
    }

    public void setHasReturn(Integer hasReturn) {
        this.hasReturn = hasReturn;
    }

    public Integer getHasReturn() {
        return hasReturn;
    }

    public void setApiCompeteCode(String apiCompeteCode) {
        this.apiCompeteCode = apiCompeteCode;
    }

    public String getApiCompeteCode() {
        return apiCompeteCode;
    }

    public void setOsType(Integer osType) {
        this.osType = osType;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public Integer getOsType() {
        return osType;
    }

    public String getParentName() {
        return parentName;
    }

    public void setApiCode(String apiCode) {
        this.apiCode = apiCode;
    }

    public String getApiCode() {
        return apiCode;
    }

    public void setReferencePackageName(String referencePackageName) {
        this.referencePackageName = referencePackageName;
    }

    public String getReferencePackageName() {
        return referencePackageName;
    }
}

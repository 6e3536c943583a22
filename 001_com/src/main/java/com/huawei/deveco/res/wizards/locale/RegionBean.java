package com.huawei.deveco.res.wizards.locale;

/**
 * A region of the region list (ISO 3166-1): its code and name.
 */
public class RegionBean {
    private String code;

    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

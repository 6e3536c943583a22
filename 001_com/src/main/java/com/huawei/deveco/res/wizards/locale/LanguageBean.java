package com.huawei.deveco.res.wizards.locale;

import java.util.List;

/**
 * A language of the language list (ISO 639-1): its code, name and the regions it is used in.
 */
public class LanguageBean {
    private String code;

    private String name;

    private List<String> relateRegionList;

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

    public List<String> getRelateRegionList() {
        return relateRegionList;
    }

    public void setRelateRegionList(List<String> relateRegionList) {
        this.relateRegionList = relateRegionList;
    }
}

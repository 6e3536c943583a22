package com.huawei.bitfun.uidesigner.utils;

/**
 * A language of the ISO 639-1 list the designer checks locale qualifiers against: its code and the regions it is
 * spoken in (comma separated, empty when none is listed)
 */
public class Language {
    private final String code;

    private final String regions;

    public Language(String code, String regions) {
        this.code = code;
        this.regions = regions;
    }

    public String getCode() {
        return code;
    }

    public String getRegions() {
        return regions;
    }
}

package com.huawei.deveco.previewer.ohos.parser.entity;

/**
 * Each constant holds its lowercase type string, e.g. PAGE.getType() gives "page".
 */
public enum AbilityType {
    /**
     * DATA
     */
    DATA("data"),
    /**
     * SERVICE
     */
    SERVICE("service"),
    /**
     * PAGE
     */
    PAGE("page");


    /**
     * ability type string
     */
    private final String type;

    /**
     * constructor
     *
     * @param type ability type string
     */
    AbilityType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}

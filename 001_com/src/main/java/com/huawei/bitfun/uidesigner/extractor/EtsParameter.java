package com.huawei.bitfun.uidesigner.extractor;

/**
 * A parameter of a method the extractor lists for the designer's page: its name and type (any when not annotated)
 */
public class EtsParameter {
    private String name;

    private String type;

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }
}

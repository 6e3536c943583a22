package com.huawei.bitfun.uidesigner.extractor;

import java.util.List;

/**
 * A class of the ArkTS file the extractor folds: its name and the fields (properties) an object of it has
 */
public class EtsClass {
    private String name;

    private List<EtsProperty> property;

    public void setName(String name) {
        this.name = name;
    }

    public List<EtsProperty> getProperty() {
        return property;
    }

    public void setProperty(List<EtsProperty> property) {
        this.property = property;
    }
}

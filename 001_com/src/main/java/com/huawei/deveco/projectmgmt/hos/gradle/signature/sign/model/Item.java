package com.huawei.deveco.projectmgmt.hos.gradle.signature.sign.model;

/**
 * An entry of a signing page's combo box: its key (a team id, a bundle name) and the text shown for it.
 */
public class Item {
    private final String key;

    private final String value;

    public Item(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    @Override
    public String toString() {
        return value;
    }
}

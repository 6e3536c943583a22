/*
 * One key/value pair of a cloud function's environment, with both parts held as strings.
 */
package com.huawei.deveco.projectmgmt.agc.model;

/**
 * An environment variable of a cloud function
 */
public class ComponentEnv {
    private String key;

    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

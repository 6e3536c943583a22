package com.huawei.deveco.projectmgmt.agc.model;

import java.util.Map;

/**
 * One deployable part of a cloud template (a function or a database), with its type, name and properties
 */
public class Component {
    private String type;

    private String name;

    private Map<String, Object> properties;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}

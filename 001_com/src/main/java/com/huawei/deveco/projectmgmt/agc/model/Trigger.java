package com.huawei.deveco.projectmgmt.agc.model;

import java.util.Map;

/**
 * A trigger of a cloud function: its type, its properties and the definitions used to generate code for it
 */
public class Trigger {
    private String type;

    private Map<String, Object> properties;

    private TriggerDefine definitions;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }

    public TriggerDefine getDefinitions() {
        return definitions;
    }

    public void setDefinitions(TriggerDefine definitions) {
        this.definitions = definitions;
    }
}

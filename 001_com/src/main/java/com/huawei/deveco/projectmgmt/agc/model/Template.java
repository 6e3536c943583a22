/*
 * One cloud template to deploy: its type, its name and the ordered list of components it deploys.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import java.util.List;

/**
 * A cloud template to deploy: its type, name and components
 */
public class Template {
    private String type;

    private String name;

    /**
     * Each Component carries its own type, name and property map.
     */
    private List<Component> components;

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

    public List<Component> getComponents() {
        return components;
    }

    public void setComponents(List<Component> components) {
        this.components = components;
    }
}

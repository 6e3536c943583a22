/*
 * One team of the developer, identified by an id string and shown by its name.
 */
package com.huawei.deveco.projectmgmt.agc.model.ups;

/**
 * A team of the developer
 */
public class Team {
    private String id;

    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package com.huawei.deveco.projectmgmt.agc.model;

/**
 * A cloud function as the cloud returns it
 */
public class Function {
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

package com.huawei.deveco.projectmgmt.hos.upload.bean;

/**
 * A team of the signed-in account that code can be uploaded to (read from the team service's JSON), shown by its
 * name.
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

    @Override
    public String toString() {
        return name;
    }
}

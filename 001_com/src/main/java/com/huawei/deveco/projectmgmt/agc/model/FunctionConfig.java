package com.huawei.deveco.projectmgmt.agc.model;

/**
 * The configuration file of a cloud function: its handler
 */
public class FunctionConfig {
    private String handler;

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }
}

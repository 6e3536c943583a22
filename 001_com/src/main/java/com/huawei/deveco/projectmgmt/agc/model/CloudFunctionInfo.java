/*
 * Carries one cloud function's handler, triggers, environment entries, id and name through plain
 * getters and setters.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Cloudfunction info
 *
 */
public class CloudFunctionInfo {
    private String handler;

    private List<Trigger> triggers;

    private List<ComponentEnv> env;

    private String functionId;

    private String functionName;

    public String getHandler() {
        return handler;
    }

    public void setHandler(String handler) {
        this.handler = handler;
    }

    public List<Trigger> getTriggers() {
        // A null trigger list reads as a fresh empty list, so callers can loop without a null
        // check, but items added to that list are not stored back.
        return triggers == null ? new ArrayList<>() : triggers;
    }

    public void setTriggers(List<Trigger> triggers) {
        this.triggers = triggers;
    }

    public List<ComponentEnv> getEnv() {
        // Unlike getTriggers, a missing env is returned as null.
        return env;
    }

    public void setEnv(List<ComponentEnv> env) {
        this.env = env;
    }

    public String getFunctionId() {
        return functionId;
    }

    public void setFunctionId(String functionId) {
        this.functionId = functionId;
    }

    public String getFunctionName() {
        return functionName;
    }

    public void setFunctionName(String functionName) {
        this.functionName = functionName;
    }
}

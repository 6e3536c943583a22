/*
 * Records the deployment state of one named component of a template, as a numeric status code plus
 * a message.
 */
package com.huawei.deveco.projectmgmt.agc.model.slts;

/**
 * The deployment state of one component of a template
 */
public class ComponentsStatus {
    private String componentName;

    /**
     * A primitive int, so it reads 0 when the answer leaves it out.
     */
    private int status;

    private String statusMessage;

    public String getComponentName() {
        return componentName;
    }

    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }
}

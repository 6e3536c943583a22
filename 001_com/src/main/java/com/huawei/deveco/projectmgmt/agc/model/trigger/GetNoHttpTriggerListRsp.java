/*
 * Holds the cloud's answer listing a function's non-HTTP triggers: a message and a result object
 * holding the listing.
 */
package com.huawei.deveco.projectmgmt.agc.model.trigger;

/**
 * The cloud's answer listing the other triggers of a function
 */
public class GetNoHttpTriggerListRsp {
    private String message;

    /**
     * Stays null when the answer carries no result, so check it before use.
     */
    private GetNoHttpTriggerResult result;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GetNoHttpTriggerResult getResult() {
        return result;
    }

    public void setResult(GetNoHttpTriggerResult result) {
        this.result = result;
    }
}

package com.huawei.deveco.projectmgmt.agc.model.trigger;

/**
 * The cloud's answer listing the HTTP triggers of a function
 */
public class GetHttpTriggerListRsp {
    private String message;

    private GetHttpTriggerResult result;

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public GetHttpTriggerResult getResult() {
        return result;
    }

    public void setResult(GetHttpTriggerResult result) {
        this.result = result;
    }
}

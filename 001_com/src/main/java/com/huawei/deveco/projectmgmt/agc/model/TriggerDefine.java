package com.huawei.deveco.projectmgmt.agc.model;

import java.util.Map;

/**
 * What a trigger passes to the function it calls: the parameters the generated handler reads
 */
public class TriggerDefine {
    private Map<String, Object> params;

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }
}

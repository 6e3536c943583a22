/*
 * Wraps a fastjson JSONObject as an input payload behind a plain getter and setter.
 */
package com.huawei.deveco.projectmgmt.agc.model;

import com.alibaba.fastjson.JSONObject;

public class InvokeInput {
    private JSONObject input;

    public JSONObject getInput() {
        return input;
    }

    public void setInput(JSONObject input) {
        this.input = input;
    }
}

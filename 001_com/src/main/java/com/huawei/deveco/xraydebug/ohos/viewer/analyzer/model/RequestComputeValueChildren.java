package com.huawei.deveco.xraydebug.ohos.viewer.analyzer.model;

/**
 * The params of a compute-value-children or compute-value-brothers request: the id of the value node
 */
public class RequestComputeValueChildren {
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}

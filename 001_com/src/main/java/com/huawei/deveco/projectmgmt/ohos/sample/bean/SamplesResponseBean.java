package com.huawei.deveco.projectmgmt.ohos.sample.bean;

import java.util.List;

/**
 * The sample catalogue's answer for one kind of sample: its categories.
 */
public class SamplesResponseBean {
    private List<CategoryBean> data;

    public SamplesResponseBean() {
    }

    public SamplesResponseBean(List<CategoryBean> data) {
        this.data = data;
    }

    public List<CategoryBean> getData() {
        return data;
    }

    public void setData(List<CategoryBean> data) {
        this.data = data;
    }
}

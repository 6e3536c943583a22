/*
 * Wraps a list of SampleClassificationBean under the single field data; the setter keeps the given
 * list by reference.
 */
package com.huawei.ohos.infocenter.bean.sample;

import java.util.List;

/**
 * sample page
 *
 */
public class SampleData {
    private List<SampleClassificationBean> data;

    public List<SampleClassificationBean> getData() {
        return data;
    }

    public void setData(List<SampleClassificationBean> data) {
        this.data = data;
    }
}

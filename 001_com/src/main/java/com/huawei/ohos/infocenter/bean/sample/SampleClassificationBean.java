package com.huawei.ohos.infocenter.bean.sample;

import java.util.List;

/**
 * A category of the sample page: its id and name, and the samples in it (whose categoryId is
 * this id).
 */
public class SampleClassificationBean {
    private String categoryId;

    private String categoryName;

    private List<SampleBean> samples;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<SampleBean> getSamples() {
        return samples;
    }

    public void setSamples(List<SampleBean> samples) {
        this.samples = samples;
    }
}

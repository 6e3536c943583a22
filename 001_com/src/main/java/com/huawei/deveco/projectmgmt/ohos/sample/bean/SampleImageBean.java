package com.huawei.deveco.projectmgmt.ohos.sample.bean;

/**
 * A snapshot of a sample in the sample catalogue: the address of its image.
 */
public class SampleImageBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

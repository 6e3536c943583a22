/*
 * Holds one sample entry: an id, a title, a readme URL, a repository URL and a category id, all as
 * strings.
 */
package com.huawei.ohos.infocenter.bean.sample;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * sample onetype
 *
 */
public class SampleBean {
    /**
     * fastjson maps the JSON key id onto this field; the other fields keep their own names as
     * keys.
     */
    @JSONField(name = "id")
    private String sampleBeanId;
    private String title;
    private String readmeUrl;
    private String repoUrl;
    /**
     * Held as a string, so a category is linked by its id text, not by an object reference.
     */
    private String categoryId;

    public void setSampleBeanId(String sampleBeanId) {
        this.sampleBeanId = sampleBeanId;
    }

    public String getSampleBeanId() {
        return sampleBeanId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReadmeUrl() {
        return readmeUrl;
    }

    public void setReadmeUrl(String readmeUrl) {
        this.readmeUrl = readmeUrl;
    }

    public String getRepoUrl() {
        return repoUrl;
    }

    public void setRepoUrl(String repoUrl) {
        this.repoUrl = repoUrl;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}

/*
 * Holds one category of the sample catalogue as read from its data: id, title, repository address
 * and its samples. No field has a default, so samples stays null when the data lists none.
 */
package com.huawei.deveco.projectmgmt.ohos.sample.bean;

import java.util.List;

/**
 * A category of the sample catalogue: its samples are folders of one repository.
 */
public class CategoryBean {
    private String id;

    private String title;

    private String repoUrl;

    private List<SampleBean> samples;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRepoUrl() {
        return repoUrl;
    }

    public void setRepoUrl(String repoUrl) {
        this.repoUrl = repoUrl;
    }

    public List<SampleBean> getSamples() {
        return samples;
    }

    public void setSamples(List<SampleBean> samples) {
        this.samples = samples;
    }
}

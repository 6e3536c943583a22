/*
 * Holds one sample of the catalogue: its own id, title, description, type, address and snapshots,
 * plus the repository address and category id taken from its category. Every field has a plain
 * getter and setter and starts as null.
 */
package com.huawei.deveco.projectmgmt.ohos.sample.bean;

import java.util.List;

/**
 * A sample of the sample catalogue. Its category's repository and id are set when the catalogue is read: the sample
 * is the folder categoryId/id of that repository.
 */
public class SampleBean {
    private String id;

    private String title;

    private String description;

    private String type;

    private String url;

    private String repoUrl;

    private String categoryId;

    /**
     * Null when the data gives no snapshots; the field has no default list.
     */
    private List<SampleImageBean> snapshots;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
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

    public List<SampleImageBean> getSnapshots() {
        return snapshots;
    }

    public void setSnapshots(List<SampleImageBean> snapshots) {
        this.snapshots = snapshots;
    }

    /**
     * The sample tree shows its title.
     */
    @Override
    public String toString() {
        // Returns null for a sample whose title was never set.
        return title;
    }
}

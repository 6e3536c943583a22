package com.huawei.deveco.projectmgmt.ohos.market.dto;

/**
 * A search of the template market: the name searched for, the page wanted, and the version of the
 * template metadata and the project type the market filters by.
 */
public class SearchTemplateReqDto {
    private String categoryName;
    private int pageNum;
    private int pageSize;
    private String metaVersion;
    private String projectType;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }
}

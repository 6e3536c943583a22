/*
 * Bean for one template's detail: a nested RemoteTemplateDto plus release time, size, checksum,
 * API version, resource URL, project type and runtime OS. These carry the same names and types as
 * the matching MarketTemplate accessors. Unset strings stay null and unset numbers stay 0.
 */
package com.huawei.deveco.projectmgmt.ohos.market.dto;

public class TemplateDetailDto {
    /**
     * Holds the basic fields in a separate object, so a detail with no basic info leaves this
     * null.
     */
    private RemoteTemplateDto categoryBasicInfo;
    private String releaseTime;
    /**
     * A long, like MarketTemplate.getSize, so large package sizes fit.
     */
    private long size;
    private String checksum;
    private int apiVersion;
    private String resourceUrl;
    private String projectType;
    private String runtimeOS;

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectType() {
        return this.projectType;
    }

    public String getRuntimeOS() {
        return runtimeOS;
    }

    public void setRuntimeOS(String runtimeOS) {
        this.runtimeOS = runtimeOS;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public RemoteTemplateDto getCategoryBasicInfo() {
        return categoryBasicInfo;
    }

    public void setCategoryBasicInfo(RemoteTemplateDto categoryBasicInfo) {
        this.categoryBasicInfo = categoryBasicInfo;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}

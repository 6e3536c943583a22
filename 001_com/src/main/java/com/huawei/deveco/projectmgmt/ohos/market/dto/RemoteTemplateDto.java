/*
 * Mutable bean mirroring one market search entry, with plain getters and setters and no checks. It
 * holds the template's identity, the addresses of its icon, content and resource, and its size and
 * checksum. The numeric fields are primitives and read 0 when unset, while the rest stay null.
 */
package com.huawei.deveco.projectmgmt.ohos.market.dto;

/**
 * One template of the template market's search answer, as the market sends it (JSON).
 */
public class RemoteTemplateDto {
    private String categoryId;
    private String name;
    /**
     * Plain string here, while LocalTemplateDto nests the author in an Author object with a name.
     */
    private String author;
    private String version;
    /**
     * A single string here, unlike the list in LocalTemplateDto; nothing in this class splits it.
     */
    private String keywords;
    /**
     * A long, as is size, so counts above Integer.MAX_VALUE still fit.
     */
    private long downloads;
    private String iconUrl;
    private String description;
    private String language;
    private String org;
    private String tag;
    private String contentUrl;
    /**
     * An int like LocalTemplateDto's apiVersion, so the two compare directly; an absent value
     * reads 0.
     */
    private int apiVersion;
    private long size;
    /**
     * Kept as the given string beside size; this class neither computes nor checks it.
     */
    private String checksum;
    private String resourceUrl;
    /**
     * runtimeOS and projectType match LocalTemplateDto's fields of the same names and types.
     */
    private String runtimeOS;
    private String projectType;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public long getDownloads() {
        return downloads;
    }

    public void setDownloads(long downloads) {
        this.downloads = downloads;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getOrg() {
        return org;
    }

    public void setOrg(String org) {
        this.org = org;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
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

    /**
     * Accepts any long, including negatives; there is no range check.
     */
    public void setSize(long size) {
        this.size = size;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getRuntimeOS() {
        return runtimeOS;
    }

    public void setRuntimeOS(String runtimeOS) {
        this.runtimeOS = runtimeOS;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }
}

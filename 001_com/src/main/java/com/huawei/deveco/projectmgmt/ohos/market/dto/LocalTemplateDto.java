/*
 * Mutable bean mirroring a local template's metadata. Every field has a plain getter and setter
 * with no checks. The author is a nested object holding only a name, and the list fields are
 * stored and returned as the same list references.
 */
package com.huawei.deveco.projectmgmt.ohos.market.dto;

import java.util.List;

/**
 * The metadata file of a downloaded or bundled template (JSON).
 */
public class LocalTemplateDto {
    private String categoryId;
    private String name;
    private Author author;
    /**
     * Primitive, so it reads 0 when never set, while every other field stays null until its setter
     * runs.
     */
    private int apiVersion;
    private String runtimeOS;
    private String projectType;
    /**
     * deviceType, keywords and language are lists here, whereas RemoteTemplateDto holds keywords
     * and language as single strings, so moving values between the two types needs a conversion.
     */
    private List<String> deviceType;
    private List<String> keywords;
    private List<String> language;
    private String metaVersion;
    private String description;
    private String version;
    /**
     * Kept as raw text; nothing here parses or checks its format, and the same holds for version
     * and metaVersion.
     */
    private String releaseTime;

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

    public Author getAuthor() {
        return author;
    }

    public void setAuthor(Author author) {
        this.author = author;
    }

    public int getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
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

    public List<String> getDeviceType() {
        return deviceType;
    }

    /**
     * Stores the list reference itself, so later changes to the caller's list show through
     * getDeviceType.
     */
    public void setDeviceType(List<String> deviceType) {
        this.deviceType = deviceType;
    }

    public List<String> getKeywords() {
        return keywords;
    }

    public void setKeywords(List<String> keywords) {
        this.keywords = keywords;
    }

    public List<String> getLanguage() {
        return language;
    }

    public void setLanguage(List<String> language) {
        this.language = language;
    }

    public String getMetaVersion() {
        return metaVersion;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getReleaseTime() {
        return releaseTime;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    /**
     * The template's author.
     */
    public static class Author {
        /**
         * Null until set; getAuthor itself returns null when no Author was set, so callers must
         * check both levels.
         */
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}

/*
 * Mutable MarketTemplate bean that the local loader fills through setters and that callers then
 * read through the interface. Two instances are equal when they share the same template name and
 * metadata location. The natural order puts templates with several device types first, then sorts
 * by the single device type, and then by name. getLanguageList turns the comma-joined language
 * string back into a new list on every call.
 */
package com.huawei.deveco.projectmgmt.ohos.market.loader;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class MarketTemplateImpl implements MarketTemplate {
    private static final String COMMA = ",";
    private static final String EMPTY_STR = "";
    /**
     * This regex matches any run of whitespace, so replacing it with the empty string deletes
     * every space and tab.
     */
    private static final String REPLACE_STRING_SPACE = "\\s*";

    private String categoryId;

    private String templateName;

    /**
     * Folder holding the metadata file; together with templateName it forms the identity used by
     * equals and hashCode.
     */
    private Path location;

    /**
     * Folder where the template content is expected to be.
     */
    private Path templateLocation;

    private List<String> deviceType;

    private String version;

    private int apiVersion;

    private String author;

    private String description;

    private String language;

    private String metaVersion;

    /**
     * A single comma-joined string, not a list, unlike deviceType.
     */
    private String keywords;

    private long downloads;

    private String iconUrl;

    private String checksum;

    private long size;

    private String releaseTime;

    /**
     * Held only through getUpdateInfo and setUpdateInfo, and it plays no part in equality or
     * ordering.
     */
    private MarketTemplate marketTemplate;

    /**
     * 组织名称
     */
    private String organization;

    /**
     * 文档地址
     */
    private String contentUrl;

    /**
     * 是否内置模板
     */
    private boolean isBundleTemplate;

    /**
     * 提供者id
     */
    private String providerId;

    /**
     * 资源下载地址
     */
    private String resourceUrl;


    /**
     * 操作系统
     */
    private String runtimeOS;

    /**
     * 项目类型
     */
    private String projectType;

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public void setLocation(Path location) {
        this.location = location;
    }

    public void setTemplateLocation(Path templateLocation) {
        this.templateLocation = templateLocation;
    }

    public void setDeviceType(List<String> deviceType) {
        this.deviceType = deviceType;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setApiVersion(int apiVersion) {
        this.apiVersion = apiVersion;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setMetaVersion(String metaVersion) {
        this.metaVersion = metaVersion;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setDownloads(long downloads) {
        this.downloads = downloads;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setReleaseTime(String releaseTime) {
        this.releaseTime = releaseTime;
    }

    public void setOrganization(String organization) {
        this.organization = organization;
    }


    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public void setRuntimeOS(String runtimeOS) {
        this.runtimeOS = runtimeOS;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    @Override
    public boolean isBundleTemplate() {
        return isBundleTemplate;
    }

    @Override
    public void setBundleTemplate(boolean isBundleTemplate) {
        this.isBundleTemplate = isBundleTemplate;
    }

    @Override
    public String getContentUrl() {
        return contentUrl;
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String getTemplateName() {
        return templateName;
    }

    @Override
    public Path getLocation() {
        return location;
    }

    @Override
    public Path getTemplateLocation() {
        return templateLocation;
    }

    @Override
    public List<String> getDeviceType() {
        return deviceType;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public int getApiVersion() {
        return apiVersion;
    }

    @Override
    public String getAuthor() {
        return author;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public List<String> getLanguageList() {
        ArrayList<String> languageList = new ArrayList<>();
        if (StringUtil.isEmpty(language)) {
            return languageList;
        }
        // "ArkTS, JS" becomes "ArkTS,JS" and then ["ArkTS", "JS"]; the list is a fresh ArrayList,
        // so callers may modify it, and split drops trailing empty entries, so "ArkTS," yields one
        // element.
        languageList.addAll(Arrays.asList(language.replaceAll(REPLACE_STRING_SPACE, EMPTY_STR).split(COMMA)));
        return languageList;
    }

    @Override
    public String getMetaVersion() {
        return metaVersion;
    }

    @Override
    public String getKeywords() {
        return keywords;
    }

    @Override
    public long getDownloads() {
        return this.downloads;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public String getChecksum() {
        return checksum;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public String getReleaseTime() {
        return releaseTime;
    }

    @Override
    public MarketTemplate getUpdateInfo() {
        return marketTemplate;
    }

    @Override
    public void setUpdateInfo(MarketTemplate marketTemplate) {
        this.marketTemplate = marketTemplate;
    }

    @Override
    public String getOrganization() {
        return organization;
    }

    @Override
    public String getProviderId() {
        return providerId;
    }

    @Override
    public String getResourceUrl() {
        return resourceUrl;
    }

    @Override
    public String getRuntimeOS() {
        return runtimeOS;
    }

    @Override
    public String getProjectType() {
        return projectType;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The exact-class test means an instance of a subclass never equals an instance of this
        // class, even with the same name and location.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        if (obj instanceof MarketTemplateImpl that) {
            return Objects.equals(templateName, that.templateName) && Objects.equals(location, that.location);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal instances always share a hash code.
        return Objects.hash(templateName, location);
    }

    @Override
    public int compareTo(MarketTemplate other) {
        // Both device lists must be non-null; a list with more than one entry sorts before a list
        // with one entry or none, so [phone, tablet] comes before [phone].
        if (this.getDeviceType().size() > 1 && other.getDeviceType().size() <= 1) {
            return -1;
        } else if (this.getDeviceType().size() <= 1 && other.getDeviceType().size() > 1) {
            return 1;
        }

        // When each has exactly one device type the names are compared as strings, so "phone"
        // sorts before "tablet".
        if (this.getDeviceType().size() == 1 && other.getDeviceType().size() == 1) {
            int compareDeviceTypeName = this.getDeviceType().get(0).compareTo(other.getDeviceType().get(0));
            if (compareDeviceTypeName != 0) {
                return compareDeviceTypeName;
            }
        }
        // Ties, including two templates with no device types, fall back to the template name and
        // ignore location.
        return this.getTemplateName().compareTo(other.getTemplateName());
    }
}

/*
 * Describes one index entry: id, title, URL, format, version, description, info and checksum.
 * Three fields carry fastjson @JSONField names, so the JSON keys id, title and url map onto
 * indexItemId, indexItemTitle and indexItemUrl. The class is also marked for Jackson to skip
 * unknown JSON properties instead of failing.
 */
package com.huawei.ohos.infocenter.bean.index;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * detail msg
 *
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class IndexItem {
    @JSONField(name = "id")
    private String indexItemId;

    @JSONField(name = "title")
    private String indexItemTitle;

    /**
     * A primitive int, so it reads 0 when absent, unlike the String fields, which stay null.
     */
    private int format;

    @JSONField(name = "url")
    private String indexItemUrl;

    private String version;

    private String description;

    private String info;

    private String checksum;

    public String getIndexItemId() {
        return indexItemId;
    }

    public void setIndexItemId(String indexItemId) {
        this.indexItemId = indexItemId;
    }

    public String getIndexItemTitle() {
        return indexItemTitle;
    }

    public void setIndexItemTitle(String indexItemTitle) {
        this.indexItemTitle = indexItemTitle;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getIndexItemUrl() {
        return indexItemUrl;
    }

    public void setIndexItemUrl(String indexItemUrl) {
        this.indexItemUrl = indexItemUrl;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}

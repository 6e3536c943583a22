/*
 * Holds one chapter read from subIndex.json, filled through its setters; the fastjson names map
 * the keys id and title to the renamed fields, while path and subDocument keep their own names.
 */
package com.huawei.ohos.infocenter.bean.index;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter of a development guide (subIndex.json): its id, title, local path and documents.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SubIndexItem {
    @JSONField(name = "id")
    private String subIndexItemId;

    @JSONField(name = "title")
    private String subIndexItemTitle;

    private String path;

    /**
     * Starts empty, so a chapter without documents yields an empty list unless a setter stores
     * null.
     */
    private List<SubDocument> subDocument = new ArrayList<>();

    public String getSubIndexItemId() {
        return subIndexItemId;
    }

    public void setSubIndexItemId(String subIndexItemId) {
        this.subIndexItemId = subIndexItemId;
    }

    public String getSubIndexItemTitle() {
        return subIndexItemTitle;
    }

    public void setSubIndexItemTitle(String subIndexItemTitle) {
        this.subIndexItemTitle = subIndexItemTitle;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<SubDocument> getSubDocument() {
        return subDocument;
    }

    public void setSubDocument(List<SubDocument> subDocument) {
        this.subDocument = subDocument;
    }
}

package com.huawei.ohos.infocenter.bean.search;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The search meta data of one document of a doc module (meta.json): its uri (the catalogue's
 * relateDoc), title and description.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MetaItem {
    private String uri;

    private String title;

    private String des;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}

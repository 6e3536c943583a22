package com.huawei.ohos.infocenter.bean.index;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Objects;

/**
 * A pushed news item of the info center (push.json): title, page url, resource package (url and
 * checksum), and where it is kept locally (info, img). Two items are the same push when title,
 * url, resource and checksum agree, so a changed push is downloaded again.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PushItem {
    @JSONField(name = "title")
    private String pushItemTitle;

    private String url;

    private String resourceUrl;

    private String checksum;

    private String info;

    private String img;

    public String getPushItemTitle() {
        return pushItemTitle;
    }

    public void setPushItemTitle(String pushItemTitle) {
        this.pushItemTitle = pushItemTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PushItem)) {
            return false;
        }
        PushItem item = (PushItem) other;
        return Objects.equals(pushItemTitle, item.pushItemTitle) && Objects.equals(url, item.url)
            && Objects.equals(resourceUrl, item.resourceUrl) && Objects.equals(checksum, item.checksum);
    }

    @Override
    public int hashCode() {
        return Objects.hash(pushItemTitle, url, resourceUrl, checksum);
    }
}

/*
 * Wraps a CompleteDto and exposes its size and checksum through the Archive interface, alongside
 * an OS type and a URL.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

import com.alibaba.fastjson.annotation.JSONField;
import com.huawei.deveco.sdkmanager.core.domain.Archive;

/**
 * A ArchiveDto
 *
 */
public class ArchiveDto implements Archive {
    private CompleteDto complete;

    /**
     * serialize = false keeps this field, and url below, out of JSON written by fastjson.
     */
    @JSONField(serialize = false)
    private String osType;

    @JSONField(serialize = false)
    private String url;

    public CompleteDto getComplete() {
        return complete;
    }

    public void setComplete(CompleteDto complete) {
        this.complete = complete;
    }

    @Override
    public long getSize() {
        // Requires complete to be set. The size arrives as text: "2048" gives 2048, while a null
        // or non-numeric size such as "12.5" gives 0 instead of an exception.
        try {
            return Long.parseLong(complete.getSize());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getChecksum() {
        return complete.getChecksum();
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public String getOsType() {
        return osType;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}

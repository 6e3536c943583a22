/*
 * Plain mutable holder implementing Archive. Each interface getter returns a field that only its
 * matching setter fills, so values stay at Java defaults (0 or null) until set.
 */
package com.huawei.deveco.sdkmanager.ohos.core.dto;

import com.huawei.deveco.sdkmanager.core.domain.Archive;

/**
 * Archive of a remote OpenHarmony component: where to download it, its size and its checksum.
 */
public class OhArchiveDto implements Archive {
    /**
     * Kept as a long so sizes beyond the int range fit. It reads 0 until setSize runs.
     */
    private long size;
    private String checksum;
    private String osType;
    private String url;

    @Override
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    @Override
    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    @Override
    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    @Override
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}

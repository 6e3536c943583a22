package com.huawei.deveco.sdkmanager.hos.core.dto;

/**
 * Size and checksum of the complete archive of a component.
 */
public class CompleteDto {
    private String size;
    private String checksum;

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }
}

/*
 * One licence in the reply, with its name and text.
 */
package com.huawei.deveco.sdkmanager.hos.core.dto;

/**
 * One licence of the licence query's reply.
 */
public class LicenseRspDto {
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

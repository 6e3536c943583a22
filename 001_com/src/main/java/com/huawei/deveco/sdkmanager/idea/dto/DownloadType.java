package com.huawei.deveco.sdkmanager.idea.dto;

/**
 * Stage of a component download that is reported.
 */
public enum DownloadType {
    START_DOWNLOAD("startDownload"),
    DOWNLOAD_SUCCESS("downloadSuccess"),
    DOWNLOAD_FAILED("downloadFailed");

    private final String value;

    DownloadType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

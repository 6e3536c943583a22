package com.huawei.ide.trace.module;

/**
 * An uploaded file to complete: its id and how long it is kept, in seconds.
 */
public class FileCompleteInfos {
    private String fileId;

    private int expireDate;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(int expireDate) {
        this.expireDate = expireDate;
    }
}

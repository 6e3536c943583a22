/*
 * Describes one file for the create request that FilesCreateReq carries as a list, as a mutable
 * bean filled through setters. Nothing is validated: unset strings stay null and unset numbers
 * stay 0.
 */
package com.huawei.ide.trace.module;

/**
 * A file to upload to the content manager, as the create request names it.
 */
public class FileInfo {
    private String index;

    private String fileName;

    /**
     * A long, so sizes past the int limit of 2147483647 bytes still fit; FileUtils stops adding
     * events to a trace file once it reaches 10 MB.
     */
    private long fileSize;

    private int fileAccessRight;

    private String appContentId;

    private int contentType;

    /**
     * Stored exactly as given; this class neither computes nor checks the hash.
     */
    private String fileSha256;

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileAccessRight() {
        return fileAccessRight;
    }

    public void setFileAccessRight(int fileAccessRight) {
        this.fileAccessRight = fileAccessRight;
    }

    public String getAppContentId() {
        return appContentId;
    }

    public void setAppContentId(String appContentId) {
        this.appContentId = appContentId;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }
}

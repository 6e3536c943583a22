package com.huawei.ide.trace.module;

import java.util.List;

/**
 * The request for upload addresses of files.
 */
public class FilesCreateReq {
    private List<FileInfo> fileInfos;

    public List<FileInfo> getFileInfos() {
        return fileInfos;
    }

    public void setFileInfos(List<FileInfo> fileInfos) {
        this.fileInfos = fileInfos;
    }
}

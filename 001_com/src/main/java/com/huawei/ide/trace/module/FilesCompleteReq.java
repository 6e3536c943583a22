/*
 * Wraps the list of FileCompleteInfos sent to complete uploads; the list is null until set and is
 * kept as given, not copied.
 */
package com.huawei.ide.trace.module;

import java.util.List;

/**
 * The request that completes uploaded files.
 */
public class FilesCompleteReq {
    private List<FileCompleteInfos> fileCompleteInfos;

    public List<FileCompleteInfos> getFileCompleteInfos() {
        return fileCompleteInfos;
    }

    public void setFileCompleteInfos(List<FileCompleteInfos> fileCompleteInfos) {
        this.fileCompleteInfos = fileCompleteInfos;
    }
}

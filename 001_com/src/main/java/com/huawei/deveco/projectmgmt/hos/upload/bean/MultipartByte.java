package com.huawei.deveco.projectmgmt.hos.upload.bean;

import java.io.File;

/**
 * One part of the code archive to upload: the part's id in the upload task and the file that holds it.
 */
public class MultipartByte {
    private final int multipartId;

    private final File file;

    public MultipartByte(int multipartId, File file) {
        this.multipartId = multipartId;
        this.file = file;
    }

    public int getMultipartId() {
        return multipartId;
    }

    public File getFile() {
        return file;
    }
}

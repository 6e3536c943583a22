/*
 * Plain bean for one upload part: its id, its size and its content's SHA-256 as a string. It has
 * only getters and setters with no checks; both ints default to 0 and the hash to null until set.
 */
package com.huawei.deveco.projectmgmt.hos.upload.bean;

public class MultipartInfo {
    private int multipartId;
    private int multipartSize;
    private String fileSha256;

    public int getMultipartId() {
        return multipartId;
    }

    public void setMultipartId(int multipartId) {
        this.multipartId = multipartId;
    }

    public int getMultipartSize() {
        return multipartSize;
    }

    public String getFileSha256() {
        return fileSha256;
    }

    public void setFileSha256(String fileSha256) {
        this.fileSha256 = fileSha256;
    }

    public void setMultipartSize(int multipartSize) {
        this.multipartSize = multipartSize;
    }
}

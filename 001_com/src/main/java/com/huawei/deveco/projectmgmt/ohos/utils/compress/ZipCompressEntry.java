package com.huawei.deveco.projectmgmt.ohos.utils.compress;

/**
 * One file or folder to put in an archive, and the folder of the archive it goes in: the file
 * "/p/entry/package.json" with base "entry" is stored as "entry/package.json", and a folder keeps
 * its own name under the base.
 */
public class ZipCompressEntry {
    private final String basePathInPackage;
    private final String filePath;

    /**
     * The file or folder at the top of the archive.
     */
    public ZipCompressEntry(String filePath) {
        this("", filePath);
    }

    public ZipCompressEntry(String basePathInPackage, String filePath) {
        this.basePathInPackage = basePathInPackage;
        this.filePath = filePath;
    }

    public String getBasePathInPackage() {
        return basePathInPackage;
    }

    public String getFilePath() {
        return filePath;
    }
}

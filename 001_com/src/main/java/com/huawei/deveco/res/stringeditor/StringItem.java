/*
 * Plain mutable bean with no logic. Each property starts null and keeps whatever its setter was
 * last given, with no checks.
 */
package com.huawei.deveco.res.stringeditor;

/**
 * One string resource in one qualifier folder, as the string editor's page shows and sends it
 * (read and written as JSON by its query handlers).
 */
public class StringItem {
    private String originName;

    private String value;

    /**
     * filePath, folderPath and folderName are stored independently, and nothing here keeps them
     * consistent with each other.
     */
    private String filePath;

    private String folderPath;

    private String folderName;

    /**
     * The qualifier text is stored apart from folderName, and this class does not derive either
     * one from the other.
     */
    private String qualifierString;

    public String getOriginName() {
        return originName;
    }

    public void setOriginName(String originName) {
        this.originName = originName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFolderPath() {
        return folderPath;
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getQualifierString() {
        return qualifierString;
    }

    public void setQualifierString(String qualifierString) {
        this.qualifierString = qualifierString;
    }
}

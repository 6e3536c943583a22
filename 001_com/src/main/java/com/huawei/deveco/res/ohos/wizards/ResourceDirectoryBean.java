package com.huawei.deveco.res.ohos.wizards;

import com.huawei.deveco.res.common.ResourceFolderType;

/**
 * Attributes of a resource directory used when creating a resource file.
 */
public final class ResourceDirectoryBean {
    /**
     * All fields keep Java defaults until a setter runs: the flag is false, and the names and
     * folder type are null. No setter rejects null or empty values, so readers must handle them.
     */
    private boolean isShowQualifierPanel;
    private String directoryName;
    private String defaultFileName;
    private ResourceFolderType resourceFolderType;

    /**
     * Getter method of isShowQualifierPanel
     *
     * @return the isShowQualifierPanel
     */
    public boolean isShowQualifierPanel() {
        return isShowQualifierPanel;
    }

    /**
     * Setter method for isShowQualifierPanel
     *
     * @param isShowQualifierPanel the isShowQualifierPanel
     */
    public void setShowQualifierPanel(boolean isShowQualifierPanel) {
        this.isShowQualifierPanel = isShowQualifierPanel;
    }

    /**
     * Getter method of directoryName
     *
     * @return the directoryName
     */
    public String getDirectoryName() {
        return directoryName;
    }

    /**
     * Setter method for directoryName
     *
     * @param directoryName the directoryName
     */
    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    /**
     * Getter method of defaultFileName
     *
     * @return the defaultFileName
     */
    public String getDefaultFileName() {
        return defaultFileName;
    }

    /**
     * Setter method for defaultFileName
     *
     * @param defaultFileName the defaultFileName
     */
    public void setDefaultFileName(String defaultFileName) {
        this.defaultFileName = defaultFileName;
    }

    /**
     * Getter method of resourceFolderType
     *
     * @return the resourceFolderType
     */
    public ResourceFolderType getResourceFolderType() {
        return resourceFolderType;
    }

    /**
     * Setter method for resourceFolderType
     *
     * @param resourceFolderType the resourceFolderType
     */
    public void setResourceFolderType(ResourceFolderType resourceFolderType) {
        this.resourceFolderType = resourceFolderType;
    }
}

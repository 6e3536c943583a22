package com.huawei.deveco.res.actions;

import com.huawei.deveco.res.common.ResourceFolderType;

/**
 * ResourceDirectoryBean
 */
public final class ResourceDirectoryBean {
    /**
     * A mutable holder with no validation. The flag starts false and the other fields start null
     * until set, so readers must handle a null name, file name or folder type.
     */
    private boolean isShowQualifierPanel;
    private String directoryName;
    private String defaultFileName;
    private ResourceFolderType resourceFolderType;

    /**
     * Show qualifier panel or not
     *
     * @return is show qualifier panel or not
     */
    public boolean isShowQualifierPanel() {
        return isShowQualifierPanel;
    }

    /**
     * Set whether to display the panel
     */
    public void setShowQualifierPanel(boolean showQualifierPanel) {
        isShowQualifierPanel = showQualifierPanel;
    }

    /**
     * Get directory name
     */
    public String getDirectoryName() {
        return directoryName;
    }

    /**
     * Set directory name
     */
    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    public String getDefaultFileName() {
        return defaultFileName;
    }

    /**
     * Set default file name
     */
    public void setDefaultFileName(String defaultFileName) {
        this.defaultFileName = defaultFileName;
    }

    public ResourceFolderType getResourceFolderType() {
        return resourceFolderType;
    }

    /**
     * Set resource folder type
     */
    public void setResourceFolderType(ResourceFolderType resourceFolderType) {
        this.resourceFolderType = resourceFolderType;
    }
}

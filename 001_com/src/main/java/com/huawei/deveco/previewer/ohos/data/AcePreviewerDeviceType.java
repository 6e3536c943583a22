package com.huawei.deveco.previewer.ohos.data;

import com.intellij.openapi.extensions.ProjectExtensionPointName;

import java.util.List;
import java.util.Map;

/**
 * Interface of ace previewer device type extension
 */
public interface AcePreviewerDeviceType {
    /**
     * Point name constant
     */
    ProjectExtensionPointName<AcePreviewerDeviceType> PROJECT_EXTENSION_POINT_NAME =
        new ProjectExtensionPointName<>("com.huawei.ohos.acePreviewerDeviceType");

    /**
     * Is ohos device
     *
     * @return boolean
     */
    boolean isOhos();

    /**
     * Get acePreviewerDeviceTypes
     *
     * @return acePreview devices
     */
    Map<Integer, Map<String, List<String>>> getDeviceTypes();
}

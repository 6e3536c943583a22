package com.huawei.deveco.build.ohos.api;

import java.util.LinkedHashMap;

/**
 * PreviewBuildParamInfo
 *
 */
public interface PreviewBuildParamInfo {
    /**
     * get ModuleResourcesMap
     *
     * @return ModuleResourcesMap
     */
    LinkedHashMap<String, String> getModuleResourcesMap();

    /**
     * get HarResourcesMap
     *
     * @return HarResourcesMap
     */
    LinkedHashMap<String, String> getHarResourcesMap();

    /**
     * get PreviewGenerateSourceR
     *
     * @return PreviewGenerateSourceR
     */
    String getPreviewGenerateSourceR();

    /**
     * get PreviewCompileModuleNames
     *
     * @return PreviewCompileModuleNames
     */
    String getPreviewCompileModuleNames();

    /**
     * Get the resource path compiled by the module to which the page belongs for preview
     *
     * @return resources path
     */
    String getAppResourcesDir();
}

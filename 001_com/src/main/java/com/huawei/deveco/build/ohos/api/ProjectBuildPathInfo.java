package com.huawei.deveco.build.ohos.api;

/**
 * ProjectBuildPathInfo is used to collect project build paths
 *
 */
public interface ProjectBuildPathInfo {
    /**
     * get App Output Dir
     *
     * @return String
     */
    String getAppOutputDir();

    /**
     * Get the resource path of pre compiled processing for preview
     *
     * @return resources path
     */
    String getAppResourcesDir();
}

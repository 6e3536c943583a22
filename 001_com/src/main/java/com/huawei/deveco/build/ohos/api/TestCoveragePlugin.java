package com.huawei.deveco.build.ohos.api;

import org.jetbrains.annotations.NotNull;

/**
 * TestCoveragePlugin
 *
 */
public interface TestCoveragePlugin {
    /**
     * Install the test coverage plug-in based on the version information
     *
     * @param coveragePluginVersion plug-in version
     * @return boolean
     */
    boolean installCoveragePlugin(@NotNull String coveragePluginVersion);

    /**
     * Get the path where the test coverage plug-in is installed
     *
     * @return String path
     */
    String getCoveragePluginNodeModulesPath();
}

package com.huawei.deveco.build.ohos.api;

/**
 * ModuleBuildPathInfo is used to collect module build paths
 *
 */
public interface ModuleBuildPathInfo {
    /**
     * get Hap Output Dir
     *
     * @return String
     */
    String getHapOutputDir();

    /**
     * Get JsCompiledAssetsDir
     *
     * @return String
     */
    String getJsCompiledAssetsDir();

    /**
     * Get CompiledResDir
     *
     * @return String
     */
    String getCompiledResDir();

    /**
     * Get ETS Super Visual Cache Path
     *
     * @param isDebuggable isDebuggable
     * @return Cache Path
     */
    String getEtsSuperVisualCachePath(boolean isDebuggable);

    /**
     * Get Js Super Visual Cache Path
     *
     * @param isDebuggable isDebuggable
     * @return Cache Path
     */
    String getJsSuperVisualCachePath(boolean isDebuggable);

    /**
     * Get Worker Loader Path
     *
     * @return String
     */
    String getWorkerLoaderPath();

    /**
     * Get Worker Loader Dir
     *
     * @return String
     */
    String getWorkerLoaderDir();

    /**
     * Get Manifest Json Path
     *
     * @return String
     */
    String getManifestJsonPath();

    /**
     * get Ohos Compiled Res Profile Dir
     *
     * @return String
     */
    String getCompiledResProfileDir();

    /**
     * Get Intermediates Dir
     *
     * @return String
     */
    String getIntermediatesDir();

    /**
     * get Intermediates Output Metadata
     *
     * @return String
     */
    String getIntermediatesOutputMetadata();

    /**
     * Get getLiteDeviceAssetsPath
     *
     * @return getLiteDeviceAssetsPath
     */
    String getLiteDeviceAssetsPath();
}

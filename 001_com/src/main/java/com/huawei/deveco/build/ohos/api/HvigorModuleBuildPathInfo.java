/*
 * Resolves where a module's build outputs live: HAP output, compiled JS assets and resources,
 * intermediates, ETS/JS cache folders, worker loader, manifest and output metadata. The
 * constructor reads the module's "BuildOptions" cache entry once and keeps its key-to-path map.
 * Each getter looks up a fixed key in that map and, when the key is absent, falls back to a path
 * under <module>/build/default/... The cache-path getters append a debug or release segment after
 * the lookup, and the worker loader dir and output metadata getters build on other getters.
 */
package com.huawei.deveco.build.ohos.api;

import com.alibaba.fastjson.JSON;
import com.huawei.deveco.build.ohos.model.ModuleBuildCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ModuleCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ModuleCacheManager;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;

import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * HvigorModuleBuildPathInfo implement the interface of ModuleBuildPathInfo.
 *
 */
public class HvigorModuleBuildPathInfo implements ModuleBuildPathInfo {

    /**
     * Overrides read from the cached build options, keyed by names such as OUTPUT_PATH or
     * RES_PATH; empty when the module has no cache entry, so every getter then returns its default
     * path.
     */
    @NotNull
    private final Map<String, String> buildPathMap;

    /**
     * <module path>/build, the root of every fallback path below.
     */
    @NotNull
    private final String moduleBuildPath;

    /**
     * Product and target both fall back to "default" but fill different positions, e.g.
     * build/default/outputs/default.
     */
    private static final String DEFAULT_PRODUCT = "default";
    private static final String DEFAULT_TARGET = "default";

    /**
     * HvigorModuleBuildPathInfo constructor
     *
     * @param moduleModel Module Model
     */
    public HvigorModuleBuildPathInfo(@NotNull ModuleModel moduleModel) {
        // Set before the cache lookup so the fallback paths still work on the early return below.
        moduleBuildPath = Paths.get(moduleModel.getModulePath(), "build").toString();
        ModuleCacheManager moduleCacheManager = ModuleCacheManager.getInstance();
        // Yields null when the module has no "BuildOptions" entry, handled by the branch that
        // follows.
        ModuleCacheBean moduleCacheBean = moduleCacheManager.getModuleCacheBean(moduleModel,
                "BuildOptions");
        if (moduleCacheBean == null) {
            buildPathMap = new HashMap<>();
            return;
        }
        // fastjson converts the cached JSON bean into the typed cache bean; only its build-path
        // map is kept.
        ModuleBuildCacheBean.CacheBean moduleBuildCacheBean = JSON.toJavaObject(moduleCacheBean.getJsonBean(),
                ModuleBuildCacheBean.CacheBean.class);
        buildPathMap = moduleBuildCacheBean.getBuildPath();
    }

    @Override
    public String getHapOutputDir() {
        // A module at /p/entry gives /p/entry/build/default/outputs/default unless OUTPUT_PATH is
        // set.
        String defaultHapOutputDir = Paths.get(moduleBuildPath, DEFAULT_PRODUCT, "outputs", DEFAULT_TARGET).toString();
        return buildPathMap.getOrDefault("OUTPUT_PATH", defaultHapOutputDir);
    }

    @Override
    public String getJsCompiledAssetsDir() {
        String defaultJsCompiledAssetsDir = Paths.get(moduleBuildPath, DEFAULT_PRODUCT,
                "intermediates", "assets", DEFAULT_TARGET).toString();
        return buildPathMap.getOrDefault("JS_ASSETS_PATH", defaultJsCompiledAssetsDir);
    }

    @Override
    public String getCompiledResDir() {
        String defaultCompiledResDir = Paths.get(moduleBuildPath, DEFAULT_PRODUCT,
                "intermediates", "res", DEFAULT_TARGET).toString();
        return buildPathMap.getOrDefault("RES_PATH", defaultCompiledResDir);
    }

    @Override
    public String getCompiledResProfileDir() {
        // The default nests resources/base/profile under the default compiled resource directory.
        String defaultCompiledResProfileDir = Paths.get(moduleBuildPath, DEFAULT_PRODUCT, "intermediates", "res",
                DEFAULT_TARGET, "resources", "base", "profile").toString();
        return buildPathMap.getOrDefault("RES_PROFILE_PATH", defaultCompiledResProfileDir);
    }

    @Override
    public String getIntermediatesDir() {
        String defaultIntermediaDir = Paths.get(moduleBuildPath, DEFAULT_PRODUCT, "intermediates").toString();
        return buildPathMap.getOrDefault("INTERMEDIA_JSON", defaultIntermediaDir);
    }

    /**
     * Maps the debuggable flag to the folder name used as the last path segment.
     */
    private String getBuildMode(boolean isDebuggable) {
        return isDebuggable ? "debug" : "release";
    }

    @Override
    public String getEtsSuperVisualCachePath(boolean isDebuggable) {
        String defaultEtsSuperVisualCachePath = Paths.get(moduleBuildPath, DEFAULT_PRODUCT, "cache",
            DEFAULT_TARGET, "CompileETS").toString();
        String etsSuperVisualCachePath = buildPathMap.getOrDefault("ETS_SUPER_VISUAL_PATH",
            defaultEtsSuperVisualCachePath);
        // The mode is appended after the lookup, so an overridden ETS_SUPER_VISUAL_PATH also gets
        // it; the default gives /p/entry/build/default/cache/default/CompileETS/debug when
        // debuggable.
        return Paths.get(etsSuperVisualCachePath, getBuildMode(isDebuggable)).toString();
    }

    @Override
    public String getJsSuperVisualCachePath(boolean isDebuggable) {
        String defaultJsSuperVisualCachePath = Paths.get(moduleBuildPath, DEFAULT_PRODUCT, "cache",
            DEFAULT_TARGET, "CompileJS").toString();
        String jsSuperVisualCachePath = buildPathMap.getOrDefault("JS_SUPER_VISUAL_PATH",
            defaultJsSuperVisualCachePath);
        // Same pattern as the ETS path: JS_SUPER_VISUAL_PATH or the CompileJS default, then debug
        // or release.
        return Paths.get(jsSuperVisualCachePath, getBuildMode(isDebuggable)).toString();
    }

    @Override
    public String getWorkerLoaderPath() {
        String defaultWorkerLoaderPath = Paths.get(moduleBuildPath, DEFAULT_PRODUCT, "intermediates", "loader",
            DEFAULT_TARGET, "loader.json").toString();
        return buildPathMap.getOrDefault("WORKER_LOADER", defaultWorkerLoaderPath);
    }

    @Override
    public String getWorkerLoaderDir() {
        // Parent of the worker loader file, so it follows a WORKER_LOADER override; with the
        // default it ends in intermediates/loader/default.
        return Paths.get(getWorkerLoaderPath()).getParent().toString();
    }

    @Override
    public String getManifestJsonPath() {
        String defaultManifestPath = Paths.get(moduleBuildPath, DEFAULT_PRODUCT, "intermediates",
                "manifest", DEFAULT_TARGET).toString();
        return buildPathMap.getOrDefault("MANIFEST_JSON", defaultManifestPath);
    }

    @Override
    public String getIntermediatesOutputMetadata() {
        // Built on getIntermediatesDir, so an INTERMEDIA_JSON override also moves this default;
        // OUTPUT_METADATA_JSON replaces the whole path.
        String intermediatesOutputMetadata = Paths.get(getIntermediatesDir(), "hap_metadata",
                DEFAULT_TARGET, "output_metadata.json").toString();
        return buildPathMap.getOrDefault("OUTPUT_METADATA_JSON", intermediatesOutputMetadata);
    }

    /**
     * Get getLiteDeviceAssetsPath
     *
     * @return getLiteDeviceAssetsPath
     */
    @Override
    public String getLiteDeviceAssetsPath() {
        // Unlike the other defaults, this one has no target segment.
        String defaultIntermediaDir = Paths.get(moduleBuildPath, DEFAULT_PRODUCT, "intermediates",
                "loader_out_lite").toString();
        return buildPathMap.getOrDefault("JS_LITE_ASSETS_PATH", defaultIntermediaDir);
    }
}

/*
 * Serves a module's preview build parameters, read once at construction from
 * <module>/.preview/PreviewBuildParam.json into a flat string map. Plain parameters fall back to
 * an empty string when absent. The module and HAR resource parameters hold nested JSON object text
 * and are parsed into insertion-ordered maps on each call. A missing or unparsable file is logged
 * and leaves the map empty, so every getter then returns an empty value.
 */
package com.huawei.deveco.build.ohos.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.openapi.diagnostic.Logger;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * HvigorPreviewBuildParamInfo
 *
 */
public class HvigorPreviewBuildParamInfo implements PreviewBuildParamInfo {

    private static final Logger LOGGER = Logger.getInstance(HvigorPreviewBuildParamInfo.class);

    /**
     * Parameter names mapped to string values; some values are themselves JSON object text.
     */
    private final Map<String, String> previewBuildParamMap;

    private static final String PREVIEW_BUILD_PARAM_JSON = "PreviewBuildParam.json";
    private static final String PREVIEW_BUILD_PATH = ".preview";
    private static final String DEFAULT_STR = "";

    /**
     * HvigorPreviewBuildParamInfo
     *
     * @param moduleModel moduleModel
     */
    public HvigorPreviewBuildParamInfo(@NotNull ModuleModel moduleModel) {
        this.previewBuildParamMap = initData(moduleModel);
    }

    /**
     * Declared outside the try so the warning can name the file; an I/O or JSON error returns a
     * fresh empty map instead of propagating.
     */
    private static Map<String, String> initData(@NotNull ModuleModel moduleModel) {
        Path cacheFilePath = null;
        try {
            cacheFilePath = Paths.get(moduleModel.getModulePath(),
                    PREVIEW_BUILD_PATH, PREVIEW_BUILD_PARAM_JSON);
            // Bytes are decoded with the platform default charset.
            String jsonStr = new String(Files.readAllBytes(cacheFilePath));
            // The anonymous TypeReference keeps the generic type so fastjson builds a HashMap of
            // strings.
            return JSON.parseObject(jsonStr, new TypeReference<HashMap<String, String>>() {
            });
        } catch (JSONException | IOException exception) {
            LOGGER.warn(String.format("An error occurred when reading the %s file.", cacheFilePath));
        }
        return new HashMap<>();
    }

    /**
     * get ModuleResourcesMap
     *
     * @return ModuleResourcesMap
     */
    @Override
    public LinkedHashMap<String, String> getModuleResourcesMap() {
        return toLinkedHashMap(previewBuildParamMap, "MODULE_RESOURCES");
    }

    /**
     * get HarResourcesMap
     *
     * @return HarResourcesMap
     */
    @Override
    public LinkedHashMap<String, String> getHarResourcesMap() {
        return toLinkedHashMap(previewBuildParamMap, "HAR_RESOURCES");
    }

    /**
     * get PreviewGenerateSourceR
     *
     * @return PreviewGenerateSourceR
     */
    @Override
    public String getPreviewGenerateSourceR() {
        // Empty string when the key is absent, as for the other plain getters.
        return previewBuildParamMap.getOrDefault("PREVIEW_GENERATE_SOURCE_DIR", DEFAULT_STR);
    }

    /**
     * get PreviewCompileModuleNames
     *
     * @return PreviewCompileModuleNames
     */
    @Override
    public String getPreviewCompileModuleNames() {
        return previewBuildParamMap.getOrDefault("PREVIEW_COMPILE_MODULE_NAMES", DEFAULT_STR);
    }

    /**
     * Get the resource path compiled by the module to which the page belongs for preview
     *
     * @return resources path
     */
    @Override
    public String getAppResourcesDir() {
        return previewBuildParamMap.getOrDefault("APP_RESOURCES", DEFAULT_STR);
    }

    /**
     * Parses the value under key as a JSON object into a LinkedHashMap, keeping the order of
     * entries in the JSON text; a missing key gives an empty map. Each call reparses, so callers
     * get a new map they may change without affecting later calls.
     */
    private LinkedHashMap<String, String> toLinkedHashMap(Map<String, String> previewBuildParamMap, String key) {
        String mapJsonStr = previewBuildParamMap.get(key);
        if (Objects.isNull(mapJsonStr)) {
            return new LinkedHashMap<>();
        }
        return JSON.parseObject(mapJsonStr, new TypeReference<LinkedHashMap<String, String>>() {
        });
    }
}

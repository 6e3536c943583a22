/*
 * Resolves the build output folders of one module for a named variant. Most lookups first check
 * the variant path map supplied by the module's Harmony model. If the key is absent, they build a
 * path under the module build folder from PathConstants segments. getResDir feeds the device-type
 * resource path and the fallbacks for the js manifest and the assets. Overriding the compiled
 * resource path therefore moves all of them together.
 */
package com.huawei.deveco.hos.tools.idea.common.path;

import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.ASSETS;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.CLASSES;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.CMAKE;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.GENERATED;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.HAP;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.INTERMEDIATES;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.JAVAC;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.JS_MANIFEST;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.LETTER_R;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.OBJ;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.OUTPUTS;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.RES;
import static com.huawei.deveco.hos.tools.idea.common.path.PathConstants.SOURCE;

import com.huawei.deveco.hos.harmony.project.model.HarmonyModuleModel;
import com.huawei.deveco.hos.tools.idea.io.FilesPaths;
import com.huawei.ohos.zbuild.model.VariantPathMapKey;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;

import java.nio.file.Paths;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;

/**
 * 编译产物路径信息
 */
public class BuildPathInfo {
    @NotNull private final Module module;
    /**
     * Captured once in the constructor. Every fallback path is built under this value.
     */
    @NotNull private final String moduleBuildFolder;
    @NotNull private final HarmonyModuleModel harmonyModuleModel;
    @NotNull private static final Logger LOG = Logger.getInstance(BuildPathInfo.class);

    /**
     * BuildPathInfo ohos路径信息
     *
     * @param module 模块
     */
    public BuildPathInfo(@NotNull Module module) {
        this.module = module;
        // Throws NullPointerException when the module has no Harmony model, so build this only for
        // Harmony modules.
        this.harmonyModuleModel = Objects.requireNonNull(HarmonyModuleModel.get(module));
        this.moduleBuildFolder = harmonyModuleModel.getModuleBuildDir();
    }

    /**
     * 获取 cmake产物路径.
     * @param variantName hap module build variantName
     * @return cmake产物路径
     */
    public String getCmakeOutputFolder(@NotNull String variantName) {
        Map<VariantPathMapKey, String> pathMap = harmonyModuleModel.getSelectedVariantPathMapByVariantName(variantName);
        // For variant "debug" the fallback is <build>/intermediates/cmake/debug/obj. It is built
        // even when the map holds the key, because getOrDefault takes an already evaluated value.
        String cmakeOutput = Paths.get(moduleBuildFolder, INTERMEDIATES, CMAKE, variantName, OBJ).toString();
        return pathMap.getOrDefault(VariantPathMapKey.CMAKE_OUTPUT_PATH, cmakeOutput);
    }

    /**
     * 获取 资源产物路径.
     * @return resource path
     */
    public String getResourceTableFolder() {
        // The variant map is not consulted and no variant appears in the path:
        // <build>/generated/source/r/classes.
        return Paths.get(moduleBuildFolder, GENERATED, SOURCE, LETTER_R, CLASSES).toString();
    }

    /**
     * 获取 资源产物路径.
     * @param variantName hap module build variantName
     * @return resource path
     */
    public String getVariantResourceTableFolder(@NotNull String variantName) {
        // Same as getResourceTableFolder with the variant inserted, e.g.
        // <build>/generated/source/r/debug/classes.
        return Paths.get(moduleBuildFolder, GENERATED, SOURCE, LETTER_R, variantName, CLASSES).toString();
    }

    /**
     * 获取 javac class的产物路径.
     * @param variantName hap module build variantName
     * @return class path
     */
    public String getJavacCompiledClassesFolder(@NotNull String variantName) {
        Map<VariantPathMapKey, String> pathMap = harmonyModuleModel.getSelectedVariantPathMapByVariantName(variantName);
        // containsKey is checked rather than the result of get, so a key mapped to null returns
        // null instead of the fallback.
        if (pathMap.containsKey(VariantPathMapKey.COMPILED_JAVAC_PATH)) {
            return pathMap.get(VariantPathMapKey.COMPILED_JAVAC_PATH);
        }
        return Paths.get(moduleBuildFolder, INTERMEDIATES, JAVAC, variantName).toString();
    }

    /**
     * 获取编译后的资源文件(json及profile)路径.
     * @param variantName hap module build variantName
     * @param deviceType deviceType
     * @return resource path
     */
    public String getResDirWithDeviceType(@NotNull String variantName, @NotNull String deviceType) {
        // For "debug" and "phone" with no override this gives
        // <build>/intermediates/res/debug/phone. FilesPaths then resolves the module's feature
        // entry path from it, and its result is what is logged and returned.
        String defaultCompiledResourcePath = Paths.get(getResDir(variantName), deviceType).toString();
        String realCompiledResourcePath = FilesPaths.getFeatureFirstEntryResPath(defaultCompiledResourcePath, module);
        LOG.info(String.format(Locale.ENGLISH, "Preview get compiled resources path:%s", realCompiledResourcePath));
        return realCompiledResourcePath;
    }

    /**
     * 获取资源目录
     * @param variantName variantName
     * @return res目录
     */
    public String getResDir(@NotNull String variantName) {
        Map<VariantPathMapKey, String> pathMap = harmonyModuleModel.getSelectedVariantPathMapByVariantName(variantName);
        // Other lookups build on the path chosen here, so an override of the compiled resource
        // path changes their fallbacks too.
        if (pathMap.containsKey(VariantPathMapKey.COMPILED_RES_PATH)) {
            return pathMap.get(VariantPathMapKey.COMPILED_RES_PATH);
        }
        return Paths.get(moduleBuildFolder, INTERMEDIATES, RES, variantName).toString();
    }

    /**
     * 获取 hap 的产物路径.
     * @param variantName hap module build variantName
     * @return out put path
     */
    public String getHapOutputDir(@NotNull String variantName) {
        // No map lookup is made; the path is always <build>/outputs/hap/<variant>.
        return Paths.get(moduleBuildFolder, OUTPUTS, HAP, variantName).toString();
    }

    /**
     * 获取 js清单文件的目录
     * @param variantName hap module build variantName
     * @return js manifest path
     */
    public String getJsManifest(@NotNull String variantName) {
        Map<VariantPathMapKey, String> pathMap = harmonyModuleModel.getSelectedVariantPathMapByVariantName(variantName);
        if (pathMap.containsKey(VariantPathMapKey.JS_MANIFEST_PATH)) {
            return pathMap.get(VariantPathMapKey.JS_MANIFEST_PATH);
        }
        // The fallback sits under the resolved res dir, e.g. <res>/jsManifest, so it follows any
        // COMPILED_RES_PATH override.
        return Paths.get(getResDir(variantName), JS_MANIFEST).toString();
    }

    /**
     * 获取编译后的js视图的目录
     * @param variantName hap module build variantName
     * @param deviceType deviceType
     * @return js asset path
     */
    public String getCompiledAssetsDir(@NotNull String variantName, @NotNull String deviceType) {
        Map<VariantPathMapKey, String> pathMap = harmonyModuleModel.getSelectedVariantPathMapByVariantName(variantName);
        if (pathMap.containsKey(VariantPathMapKey.JS_OUTPUT_PATH)) {
            // The override names the js output root, and the device type and assets are appended,
            // e.g. <js>/phone/assets.
            return Paths.get(pathMap.get(VariantPathMapKey.JS_OUTPUT_PATH), deviceType, ASSETS).toString();
        }
        // Without a js output entry the assets sit under the res dir, e.g. <res>/phone/assets.
        return Paths.get(getResDir(variantName), deviceType, ASSETS).toString();
    }
}

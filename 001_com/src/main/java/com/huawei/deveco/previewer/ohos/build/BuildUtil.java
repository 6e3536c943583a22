/*
 * Works out where the preview build puts each generated file of a module. Most getters take the
 * path that Hvigor reports under the module's "build" directory and pass it through
 * replaceBuildToPreview, which moves it under the module's ".preview" directory (the same root
 * BuildProcess hands to Hvigor). The resource-listener map, the resource.h path and the compile
 * module names come straight from HvigorPreviewBuildParamInfo without remapping. Invalid paths
 * mostly become "" with a logged warning. A reported path that does not start with the module path
 * is instead reported in the previewer log window and raises PreviewInterruptedException.
 */
package com.huawei.deveco.previewer.ohos.build;

import com.huawei.deveco.build.ohos.api.HvigorModuleBuildPathInfo;
import com.huawei.deveco.build.ohos.api.HvigorPreviewBuildParamInfo;
import com.huawei.deveco.previewer.ohos.core.PreviewInterruptedException;
import com.huawei.deveco.previewer.ohos.log.PreviewerLogToolWindow;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Build util
 *
 */
public class BuildUtil {
    private static final Logger LOG = Logger.getInstance(BuildUtil.class);
    private static final String BUILD = "build";
    private static final String MANIFEST = "manifest.json";
    private static final String LOADER = "loader.json";

    /**
     * 返回workerloader地址
     *
     * @param module 待预览的模块model
     * @return 预览文件中的workerloader地址
     */
    public static String getWorkerLoaderPath(@NotNull OhosModuleModel module) {
        HvigorModuleBuildPathInfo info = new HvigorModuleBuildPathInfo(module);
        String dir = info.getWorkerLoaderDir();
        // loader.json is appended before the remap, so the file name ends up under ".preview". For
        // example, with module path /p/entry and loader dir /p/entry/build/default/loader, the
        // result is /p/entry/.preview/default/loader/loader.json.
        return replaceBuildToPreview(Path.of(dir, LOADER).toString(), module);
    }

    /**
     * 返回FAMode的workerloader地址
     *
     * @param module 待预览的模块model
     * @param jsName 指定js
     * @return FAMode的workerloader地址
     */
    public static String getWorkerLoaderPathForFAMode(@NotNull OhosModuleModel module, String jsName) {
        HvigorModuleBuildPathInfo info = new HvigorModuleBuildPathInfo(module);
        String dir = info.getWorkerLoaderDir();
        // Same as getWorkerLoaderPath, except that jsName sits between the loader directory and
        // loader.json, and this happens before the remap.
        return replaceBuildToPreview(Path.of(dir, jsName, LOADER).toString(), module);
    }

    /**
     * 返回manifest.json地址
     *
     * @param module 待预览的模块model
     * @param jsName 指定js
     * @return 传入jsName的manifest.json地址
     */
    public static String getManifestJsonPath(@NotNull OhosModuleModel module, @NotNull String jsName) {
        HvigorModuleBuildPathInfo info = new HvigorModuleBuildPathInfo(module);
        String dir = info.getManifestJsonPath();
        // Unlike the loader getters, the directory is remapped first and jsName and manifest.json
        // are appended afterwards. An InvalidPathException caused by jsName is therefore caught
        // here and turned into "".
        dir = replaceBuildToPreview(dir, module);
        try {
            return Path.of(dir, jsName, MANIFEST).toString();
        } catch (InvalidPathException e) {
            LOG.warn("Get manifest.json path error, exception: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取resources地址，其中resources地址顺序为：主module、依赖module、依赖har
     *
     * @param module 待预览的模块model
     * @return resources地址，resources文件监听所需
     */
    public static LinkedHashMap<String, String> getResourcesForListener(@NotNull OhosModuleModel module) {
        HvigorPreviewBuildParamInfo moduleInfo = new HvigorPreviewBuildParamInfo(module);
        // The LinkedHashMap keeps insertion order: app resources first, then dependent modules,
        // then har dependencies. A key that appears again keeps its first position but takes the
        // later value.
        LinkedHashMap<String, String> resMap = new LinkedHashMap<>();
        // Har modules never get the "app_compiled" entry, and neither does a module whose app
        // resource dir is empty.
        if (!"har".equals(module.getModuleType())
                && !StringUtil.isEmpty(moduleInfo.getAppResourcesDir())) {
            resMap.put(moduleInfo.getAppResourcesDir(), "app_compiled");
        }
        if (moduleInfo.getModuleResourcesMap() != null) {
            resMap.putAll(moduleInfo.getModuleResourcesMap());
        }
        if (moduleInfo.getHarResourcesMap() != null) {
            resMap.putAll(moduleInfo.getHarResourcesMap());
        }
        return resMap;
    }

    /**
     * 获取resource.h地址
     *
     * @param module 待预览的模块model
     * @return resource.h地址
     */
    @Nullable
    public static String getResourceHPath(@NotNull OhosModuleModel module) {
        HvigorPreviewBuildParamInfo moduleInfo = new HvigorPreviewBuildParamInfo(module);
        // Returned as reported, without remapping to ".preview". It may be null.
        return moduleInfo.getPreviewGenerateSourceR();
    }

    /**
     * 获取预览编译模块名
     *
     * @param module 待预览的模块model
     * @return String，编译模块名
     */
    @Nullable
    public static String getResourceModuleNames(@NotNull OhosModuleModel module) {
        HvigorPreviewBuildParamInfo moduleInfo = new HvigorPreviewBuildParamInfo(module);
        return moduleInfo.getPreviewCompileModuleNames();
    }

    /**
     * 获取module.json地址
     *
     * @param module 待预览的模块model
     * @return module.json地址
     */
    public static String getModuleJsonPath(@NotNull OhosModuleModel module) {
        try {
            // Built on the remapped compiled resource dir. When that dir is "", the result is just
            // the bare file name "module.json".
            return Path.of(getAppResourceDir(module), "module.json").toString();
        } catch (InvalidPathException e) {
            LOG.warn("Get module.json path error, exception: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取编译后的资源地址，位于预览构建目录下
     *
     * @param module 待预览的模块model
     * @return 资源地址
     */
    public static String getAppResourceDir(@NotNull OhosModuleModel module) {
        HvigorModuleBuildPathInfo info = new HvigorModuleBuildPathInfo(module);
        String dir = info.getCompiledResDir();
        return replaceBuildToPreview(dir, module);
    }

    /**
     * 获取config.json
     *
     * @param module 待预览的模块model
     * @return config.json的地址
     */
    public static String getConfigJsonPath(@NotNull OhosModuleModel module) {
        try {
            // Shares the compiled resource dir with getModuleJsonPath and differs only in the file
            // name.
            return Path.of(getAppResourceDir(module), "config.json").toString();
        } catch (InvalidPathException e) {
            LOG.warn("Get config.json path error, exception: " + e.getMessage());
            return "";
        }
    }

    /**
     * 获取ace configuration地址
     *
     * @param module 待预览的模块model
     * @return ace configuration地址
     */
    public static String getAceProfilePath(@NotNull OhosModuleModel module) {
        HvigorModuleBuildPathInfo info = new HvigorModuleBuildPathInfo(module);
        String dir = info.getCompiledResProfileDir();
        // Returns the remapped profile directory itself, with no file name appended.
        return replaceBuildToPreview(dir, module);
    }

    /**
     * Rebases a path from <module>/build onto <module>/.preview by relativizing it against the
     * build dir and resolving the remainder under .preview. Example: module /p/entry and dir
     * /p/entry/build/default/res give default/res, which becomes /p/entry/.preview/default/res. It
     * returns "" when either input is null.
     */
    private static String replaceBuildToPreview(String dir, @NotNull OhosModuleModel module) {
        try {
            String modulePath = module.getModulePath();
            if (dir == null || modulePath == null) {
                return "";
            }
            // The reason is printed to the previewer log window before the exception, so the user
            // sees it in the IDE.
            if (!dir.startsWith(Path.of(modulePath).toString())) {
                PreviewerLogToolWindow.printLog(module.getProjectModel().getProject(),
                        PreviewPrompt.message("module.build.invalid"));
                throw new PreviewInterruptedException("module build path is invalid, path: " + dir);
            }
            Path filePath = Path.of(modulePath, BUILD).relativize(Path.of(dir));
            return Path.of(modulePath).resolve(".preview").resolve(filePath).toString();
        } catch (IllegalArgumentException e) {
            LOG.warn("Param dir is invalid, dir: " + dir);
            return "";
        }
    }
}

/*
 * Supplies a launcher with the local host, the default Panda port and, for each module path, a
 * source root and a build output root, using the project's module model when one is found.
 * getOutputPath has side effects: for ES modules it sets the merged URL and the hot-reload URL,
 * and for non-test modules it records the ETS super-visual cache path. So
 * getEtsSuperVisualCachePath gives a useful value only after getOutputPath has run.
 * getMutModulePathList turns the stored module list into pairs of compiled-assets directory and
 * cache path.
 */
package com.huawei.deveco.panda.config;

import com.huawei.dap.framework.LauncherParamBase;
import com.huawei.deveco.build.ohos.api.HvigorModuleBuildPathInfo;
import com.huawei.deveco.panda.util.PandaConstants;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.sourcemap.util.ModuleManager;
import com.intellij.openapi.util.Pair;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * PandaLauncherParam
 */
public class PandaLauncherParam extends LauncherParamBase {
    private static final String DEFAULT_HOST = "127.0.0.1";

    private List<ModuleModel> moduleModelList = new ArrayList<>();
    /**
     * Stays empty until getOutputPath fills it, and also when the module is an ohosTest build or
     * no module is found.
     */
    private String etsSuperVisualCachePath = "";

    public PandaLauncherParam() {
        super(PandaConstants.DEFAULT_WS_PANDA_PORT, DEFAULT_HOST);
    }

    /**
     * getter
     *
     * @return ets super visual cache path
     */
    public String getEtsSuperVisualCachePath() {
        return etsSuperVisualCachePath;
    }

    /**
     * 根据模块源码路径获取源码根路径
     *
     * @param modulePath 模块源码路径
     * @return 源码根路径
     */
    @Override
    @NotNull
    public String getSourcePath(@NotNull String modulePath) {
        OhosModuleModel ohosModuleModel = ModuleManager.getModuleWithPath(modulePath);
        // The project base path is the source root only for an ES module with a known module
        // model. Otherwise, or when the base path is null, it falls back to <module>/src, so
        // /p/entry gives /p/entry/src.
        if (getIsEsModule() && ohosModuleModel != null) {
            String basePath = ohosModuleModel.getProjectModel().getProject().getBasePath();
            if (basePath != null) {
                return basePath;
            }
        }
        return Paths.get(modulePath, "src").toString();
    }

    /**
     * 根据模块源码路径获取产物根路径
     *
     * @param modulePath 模块源码路径
     * @return 产物根路径
     */
    @Override
    @NotNull
    public String getOutputPath(@NotNull String modulePath) {
        OhosModuleModel model = ModuleManager.getModuleWithPath(modulePath);
        // 找不到模块时使用默认产物目录
        if (model == null) {
            // This is the fallback layout when there is no module model: /p/entry with product
            // "default" gives /p/entry/build/default/intermediates/assets.
            return Paths.get(modulePath, "build", getProduct(), "intermediates", "assets").toString();
        }

        HvigorModuleBuildPathInfo buildPathInfo = new HvigorModuleBuildPathInfo(model);

        if (getIsEsModule()) {
            setMergedUrl(buildPathInfo.getJsCompiledAssetsDir());
            setHotReloadUrl(Paths.get(buildPathInfo.getIntermediatesDir(), "hotReload").toString());
        }

        // For tests the output is an ohosTest folder beside the compiled-assets directory, so
        // .../a/b becomes .../a/ohosTest. It overrides the merged URL set just above and returns
        // before the cache path is recorded.
        if (isOhosTest()) {
            String parentPath = Paths.get(buildPathInfo.getJsCompiledAssetsDir()).getParent().normalize().toString();
            String mergerUrl = Paths.get(parentPath, "ohosTest").normalize().toString();
            setMergedUrl(mergerUrl);
            return mergerUrl;
        }
        etsSuperVisualCachePath = buildPathInfo.getEtsSuperVisualCachePath(true);
        // A blank cache path from the build info is replaced by a fixed default under the module's
        // build folder.
        if (etsSuperVisualCachePath.isBlank()) {
            etsSuperVisualCachePath = Paths.get(modulePath, "build", "default", "cache", "default", "LegacyCompileETS")
                .toString();
        }
        return Paths.get(buildPathInfo.getJsCompiledAssetsDir()).normalize().toString();
    }

    /**
     * getter
     *
     * @return list
     */
    public List<ModuleModel> getModuleList() {
        return moduleModelList;
    }

    /**
     * setter
     *
     * @param moduleList list
     * @return obj
     */
    public PandaLauncherParam setModuleModelList(List<ModuleModel> moduleList) {
        this.moduleModelList = moduleList;
        return this;
    }

    /**
     * 获取模块源码与产物路径的映射关系
     *
     * @return 模块源码与产物路径映射列表
     */
    public List<Pair<String, String>> getMutModulePathList() {
        List<Pair<String, String>> result = new ArrayList<>();
        moduleModelList.forEach(moduleModel -> result.add(getModulePath(moduleModel)));
        return result;
    }

    /**
     * The first value of the pair is the normalized compiled-assets directory and the second is
     * the cache path as given, without the blank fallback that getOutputPath applies.
     */
    private Pair<String, String> getModulePath(ModuleModel moduleModel) {
        HvigorModuleBuildPathInfo buildPath = new HvigorModuleBuildPathInfo(moduleModel);
        String first = Paths.get(buildPath.getJsCompiledAssetsDir()).normalize().toString();
        String second = buildPath.getEtsSuperVisualCachePath(true);
        return new Pair<>(first, second);
    }
}

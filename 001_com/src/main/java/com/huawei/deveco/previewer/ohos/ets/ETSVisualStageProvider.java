/*
 * Decides whether a `.visual` file can get a visual preview. The file must be in an OpenHarmony
 * Stage-model entry or feature module. isEnablePreview filters on OpenHarmony and then on module
 * and extension through isVisualPreviewable. isVerificationPassed then checks the SDK API version,
 * that the file sits under src/main/supervisual, and that a page url can be resolved, setting
 * unsupportedMsg on the failures it detects itself. Both checks store module and file in the
 * inherited fields only on success. init swaps in a compile-argument model that adds the
 * supervisual directory to the environment arguments.
 */
package com.huawei.deveco.previewer.ohos.ets;

import com.huawei.deveco.previewer.ohos.data.ProjectDataController;
import com.huawei.deveco.previewer.ohos.util.FileUtil;
import com.huawei.deveco.previewer.ohos.util.PreviewPrompt;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * VisualStage-ets预览类
 */
public class ETSVisualStageProvider extends ETSStagePreviewProvider {
    /**
     * 构造方法-ets Stage可视化预览
     *
     * @param project 项目引用
     */
    protected ETSVisualStageProvider(@NotNull Project project) {
        super(project);
    }

    @Override
    public boolean isEnablePreview(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        if (!PropertyUtil.isOpenHarmonyModule(project, file)) {
            return false;
        }
        return isVisualPreviewable(module, file);
    }

    /**
     * 判断模块是Stage模型VisualStage预览开关是否打开
     *
     * @param module 模块信息
     * @param file   文件信息
     * @return 是否可以进行可视化预览
     */
    public boolean isVisualPreviewable(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // Both conditions must hold: the API type is exactly "stageMode" and the module type is
        // "entry" or "feature". For example, a Stage-model module of any other type returns false
        // before the extension is looked at.
        if (!"stageMode".equals(module.getApiType())
                || !List.of("entry", "feature").contains(module.getModuleType())) {
            return false;
        }

        // 只支持预览.visual文件
        if (!"visual".equals(file.getExtension())) {
            return false;
        }
        // These fields are written only when every check passes, so a failed check leaves the
        // values from the last successful one in place.
        this.module = module;
        this.file = file;
        return true;
    }

    /**
     * 校验本次预览VisualStage模型的设置是否满足
     *
     * @param module 模块信息
     * @param file   当前激活文件
     * @return 是否支持预览
     */
    @Override
    public boolean isVerificationPassed(@NotNull OhosModuleModel module, @NotNull VirtualFile file) {
        // Projects whose API version is below 9 are rejected, and the reason is kept in
        // unsupportedMsg for the caller.
        if (ProjectDataController.getInstance(project).getApiVersion() < 9) {
            unsupportedMsg = PreviewPrompt.message("stage.sdk.compile.version");
            return false;
        }
        Path visualRootPath = Path.of(Path.of(module.getModulePath(), "src/main/supervisual").toString());
        // Path.startsWith compares whole name elements, so a file under src/main/supervisualX does
        // not count as inside src/main/supervisual.
        if (!Path.of(file.getPath()).startsWith(visualRootPath)) {
            unsupportedMsg = PreviewPrompt.message("visual.path.range");
            return false;
        }
        // If setUrl returns false, the check stops here and this method sets no message of its
        // own.
        if (!setUrl(file)) {
            return false;
        }
        // An empty url after setUrl sends the page down the non-route path. isOutRouteList is set,
        // getNonRoutePage supplies the url, and an empty result from it fails the check.
        if (StringUtil.isEmpty(url)) {
            isOutRouteList = true;
            url = getNonRoutePage(module, file);
            if ("".equals(url)) {
                return false;
            }
        } else {
            isOutRouteList = false;
        }
        this.module = module;
        this.file = file;
        return true;
    }

    @Override
    public void init(@NotNull OhosModuleModel module) {
        super.init(module);
        // The replacement model makes later environment arguments carry the supervisual path.
        model = new VisualCompileArgModel();
        // The same module-relative root as the verification check, kept as a string for later use.
        visualRoot = Path.of(module.getModulePath(), "src/main/supervisual").toString();
    }

    @NotNull
    @Override
    public String getFrontEndUrl() {
        return getVisualFrontEndUrl();
    }

    private class VisualCompileArgModel extends ETSStageCompileArgModel {
        /**
         * 获取环境参数
         *
         * @return 包含可视化路径的环境参数
         */
        @Override
        public Map<String, String> getEnvArgs() {
            Map<String, String> envArgs = super.getEnvArgs();
            // A null map from the parent is passed back unchanged; otherwise the
            // aceSuperVisualPath key is added or overwritten with a platform-specific path.
            if (envArgs != null) {
                envArgs.put("aceSuperVisualPath",
                    FileUtil.joinWithPlatform(module.getModulePath(), "src/main/" + "supervisual"));
            }
            return envArgs;
        }
    }
}

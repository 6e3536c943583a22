package com.huawei.deveco.previewer.hos.runtimeos;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.previewer.hos.util.GradlePreviewUtil;
import com.huawei.deveco.previewer.hos.util.HosConstant;
import com.huawei.deveco.previewer.hos.util.PreviewUtil;
import com.huawei.deveco.previewer.ohos.core.PreviewManager;
import com.huawei.deveco.previewer.ohos.data.TargetDataController;
import com.huawei.deveco.previewer.ohos.parser.ConfigJsonParser;
import com.huawei.deveco.previewer.ohos.parser.entity.Ability;
import com.huawei.deveco.previewer.ohos.util.PropertyUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * 鸿蒙项目工程工具类
 *
 */
public class HosProjectUtil {
    /**
     * Lowest value from GradlePreviewUtil.getOhApiVersion accepted for preview. Anything lower
     * fails isAvailableSdkVersion.
     */
    private static final int MIN_HVIGOR_HOS_VERSION = 8;

    /**
     * Judge current project is enable or disable.
     *
     * @param project 项目
     * @param file    Physical file
     * @return true if hos support false otherwise
     */
    public static boolean isEnableTarget(@NotNull Project project, @NotNull VirtualFile file) {
        // A file that belongs to no module is never a HarmonyOS target.
        OhosModuleModel module = PropertyUtil.getModuleModel(project, file);
        if (module == null) {
            return false;
        }
        return isHosTarget(project, module);
    }

    /**
     * Judge current target is enable or disable.
     *
     * @param project 项目
     * @param module  模块
     * @return true if hos support false otherwise
     */
    public static boolean isHosTarget(@NotNull Project project, @NotNull OhosModuleModel module) {
        String runtimeOS = TargetDataController.getInstance(project, module).getRuntimeOS();
        // Exact, case-sensitive match. A null runtime OS gives false instead of throwing.
        return "HarmonyOS".equals(runtimeOS);
    }

    /**
     * Updating refresh preview parameters
     *
     * @param json 参数
     * @return json the set of arguments to the refresh preview
     */
    public static JSONObject updateRefreshPreviewArgs(@NotNull JSONObject json) {
        // An existing "restart" object is reused, so its other keys are kept and only
        // "projectType" is overwritten.
        JSONObject args = json.getJSONObject("restart");
        if (args == null) {
            args = new JSONObject();
            json.put("restart", args);
        }
        args.put("projectType", "hos");
        return json;
    }

    /**
     * Fix front-end page 'openharmony' keywords
     *
     * @param url Url
     * @return 用于fix前端页面的'openharmony'关键字
     */
    public static String updateFrontEndUrl(@NotNull String url) {
        // Every occurrence is replaced. For example, "/openharmony/ohpreviewer/" becomes
        // "/harmony/hpreviewer/".
        return url.replace("openharmony", "harmony")
                .replace("ohpreviewer", "hpreviewer");
    }

    /**
     * 判断工程的SDK版本是否满足要求
     *
     * @return true if available sdk version false otherwise
     */
    public static boolean isAvailableSdkVersion(Project project) {
        return GradlePreviewUtil.getOhApiVersion(project) >= MIN_HVIGOR_HOS_VERSION;
    }

    /**
     * Judge project is hvigor hos module or not
     *
     * @param project 项目
     * @return boolean
     */
    public static boolean isHvigorHosModule(Project project) {
        VirtualFile virtualFile = PreviewManager.getInstance(project)
                .map(PreviewManager::getCurrentFile).orElse(null);
        // With no file open in the previewer there is no module to check.
        if (virtualFile == null) {
            return false;
        }
        OhosModuleModel ohosModuleModel = PropertyUtil.getModuleModel(project, virtualFile);
        if (ohosModuleModel != null) {
            // Same runtime OS test as isHosTarget, applied to the module of the current preview
            // file.
            String runtimeOS = TargetDataController.getInstance(project, ohosModuleModel).getRuntimeOS();
            return "HarmonyOS".equals(runtimeOS);
        }
        return false;
    }

    /**
     * Judge config page is DataAbility or ServiceAbility or not
     *
     * @param project 项目
     * @param file    Physical file
     * @return true if DataAbility or ServiceAbility false otherwise
     */
    public static boolean isServiceOrDataAbility(@NotNull Project project, @NotNull VirtualFile file) {
        OhosModuleModel module = PropertyUtil.getModuleModel(project, file);
        if (module == null) {
            return false;
        }
        Ability ability = ConfigJsonParser.getInstance(module).getAbilityConfig(file).orElse(null);
        // A page with no ability config is treated as a normal page.
        if (ability == null) {
            return false;
        }
        // Only "data" and "service" ability types count.
        return "data".equals(ability.getType()) || "service".equals(ability.getType());
    }

    /**
     * 判断预览依赖的npm版本是否低于指定版本
     *
     * @return true if lower than min hos npm visual version false otherwise
     */
    public static boolean isLowerThanMinHosNpmVisualVersion(Project project) {
        return PropertyUtil.isLowerThanMinNpmVisual(project, getMinHosVisualVersion());
    }

    /**
     * Get min hos visual version
     *
     * @return hos最小预览可视化依赖版本
     */
    public static int[] getMinHosVisualVersion() {
        // The "single" framework has its own minimum. Keep it in step with
        // getMinHosVisualVersionLog.
        return "single".equals(PreviewUtil.FRAMEWORK) ? HosConstant.HOS_LIBRARY_VISUAL_MIN_VERSION_SINGLE
                : HosConstant.HOS_LIBRARY_VISUAL_MIN_VERSION;
    }

    /**
     * 获取鸿蒙最小可视化日志版本
     *
     * @return minimum hos visual version for logging
     */
    public static String getMinHosVisualVersionLog() {
        // Only used for log text. It must name the same versions that getMinHosVisualVersion
        // returns for the same FRAMEWORK.
        return "single".equals(PreviewUtil.FRAMEWORK) ? "3.2.10.8" : "3.2.5.6";
    }
}

/*
 * Sorts a project module into the "hos" or "ohos" type and chooses where its compile SDK version
 * comes from. A HosModuleModel is classified by asking BuildGradleUtil about its project. Any
 * other module counts as hos only when its target named "default" has the runtime OS HarmonyOS.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * 用于code check时判断模块类型
 */
public class CodeCheckModuleUtils {
    private static final String DEFAULT = "default";
    private static final String HARMONY_OS = "HarmonyOS";
    private static final String OHOS_PROJECT = "ohos";
    private static final String HOS_PROJECT = "hos";

    private static boolean isHosModule(ModuleModel moduleModel) {
        // A null module, or one that is not an OhosModuleModel, gives an empty list and so returns
        // false.
        List<OhosTarget> configTarget = Optional.ofNullable(moduleModel)
            .map(module -> module instanceof OhosModuleModel ? (OhosModuleModel) module : null)
            .map(OhosModuleModel::getTargetList)
            .map(target -> target.stream().filter(type -> DEFAULT.equals(type.getName())).collect(Collectors.toList()))
            .orElse(new ArrayList<>());
        // Only the first target named "default" is looked at, even if there are more.
        return !configTarget.isEmpty() && HARMONY_OS.equals(configTarget.get(0).getRuntimeOS());
    }

    /**
     * 用于获取模块类型
     *
     * @return 模块类型
     */
    public static String getModuleType(@NotNull ModuleModel moduleModel) {
        if (moduleModel instanceof HosModuleModel) {
            // Such a module is "ohos" when its project supports the system standard, and "hos"
            // otherwise.
            return BuildGradleUtil.isSupportSystemStandard(moduleModel.getProjectModel().getProject())
                ? OHOS_PROJECT
                : HOS_PROJECT;
        }
        return isHosModule(moduleModel) ? HOS_PROJECT : OHOS_PROJECT;
    }

    /**
     * 用于获取compileSdkVersion
     *
     * @return compileSdkVersion
     */
    public static int getApiVersion(ProjectModel projectModel, ModuleModel moduleModel) {
        // The version is read from the module for a HosModuleModel and from the project for any
        // other module; projectModel is used only in that second case.
        return moduleModel instanceof HosModuleModel ? ((HosModuleModel) moduleModel).getCompileSdkVersion() : projectModel.getCompileSdkVersion();
    }
}

/*
 * Builds the project-wide parameters handed to the language server when it initializes.
 * getHosProjectComponents picks a local SDK component map according to whether the project
 * supports the standard system. It then walks the project's module models and, for each HarmonyOS
 * module with an existing path and a config.json, collects JS components through
 * ConfigJsonInitParam. HAR modules contribute only when isArkUiModule finds a JS ability. The
 * collected set, the project root URI and a fixed client type go into a ProjectComponents object,
 * which is also registered with SdkUtil for the project before it is returned.
 */
package com.huawei.ace.hos.lsp.param;

import com.huawei.ace.hos.utils.ArkLogUtil;
import com.huawei.ace.hos.utils.SdkUtil;
import com.huawei.ace.lsp.imp.JsComponent;
import com.huawei.ace.lsp.imp.ProjectComponents;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosAbility;
import com.huawei.deveco.res.common.ModuleType;
import com.huawei.deveco.sdkmanager.core.api.PathAndApiVersion;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.wso2.lsp4intellij.utils.FileUtils;

/**
 * Lsp service initialization parameter.
 */
public class LspInitParam {
    private static final Logger LOG = Logger.getInstance(ArkLogUtil.getTag(LspInitParam.class));
    /**
     * Ability source language that marks a HAR module as ArkUI; isArkUiModule compares it
     * case-sensitively.
     */
    private static final String SRC_LANGUAGE_JS = "js";
    /**
     * Fixed client type written into every ProjectComponents this class returns.
     */
    private static final String CLIENT_TYPE = "intellij";

    /**
     * Static-only holder, so no instances are created.
     */
    private LspInitParam() {
    }

    /**
     * Obtaining LSP init param.
     *
     * @param projectModel Indicates the HarmonyOS project model.
     * @return Returns the LSP init param.
     */
    public synchronized static ProjectComponents getHosProjectComponents(@NotNull HosProjectModel projectModel) {
        // This flag decides which local SDK component map feeds each module's init param.
        boolean isOpenHarmony = BuildGradleUtil.isSupportSystemStandard(projectModel.getProject());
        Map<PathAndApiVersion, Component> localSdkMap = SdkUtil.getComponent(isOpenHarmony);
        final List<ModuleModel> moduleModels = projectModel.getModuleModelList();
        int len = moduleModels.size();
        LOG.info(String.format(Locale.ROOT, "The project provider module model size:%d", len));
        final Set<JsComponent> modules = new HashSet<>();
        for (int index = 0; index < len; ++index) {
            ModuleModel moduleModel = moduleModels.get(index);
            // Only HarmonyOS module models are processed; other ModuleModel kinds are skipped
            // without a log entry.
            if (moduleModel instanceof HosModuleModel hosModuleModel) {
                final String modulePath = moduleModel.getModulePath();
                // A module whose path is empty or missing on disk is logged and skipped, so it
                // contributes no components.
                if (StringUtil.isEmpty(modulePath) || !FileUtil.exists(modulePath)) {
                    LOG.warn("Get module path error." + "Module name : " + hosModuleModel.getModuleName());
                    continue;
                }
                // 1 config.json
                if (BaseInitParam.isFileExist(modulePath, "config.json")) {
                    LOG.info(String.format(Locale.ROOT, "The %s use config.json. ", moduleModel.getModuleName()));
                    BaseInitParam baseInitParam = new ConfigJsonInitParam(hosModuleModel, localSdkMap);
                    // A HAR module is included only when one of its abilities is written in JS;
                    // every other module type that has a config.json always contributes.
                    if (!StringUtil.equals(hosModuleModel.getModuleType(),
                            ModuleType.HAR.getType()) || isArkUiModule(hosModuleModel)) {
                        final Set<JsComponent> jsComponents = baseInitParam.getInitParam();
                        // Because modules is a HashSet, components from different modules that are
                        // equal under JsComponent's equals collapse into one entry.
                        modules.addAll(jsComponents);
                    }
                } else {
                    LOG.warn(String.format(Locale.ROOT, "The %s cannot find profile file,ignore. ",
                            moduleModel.getModuleName()));
                }
            }
        }
        LOG.info(String.format(Locale.ROOT, "The param module model size:%d", modules.size()));
        final ProjectComponents projectComponents = new ProjectComponents();
        projectComponents.setRootUri(FileUtils.pathToUri(projectModel.getProjectPath()));
        projectComponents.setClientType(CLIENT_TYPE);
        projectComponents.setModules(modules);
        // Stores the same module set with SdkUtil for this project, so the project's recorded
        // module list matches the returned components.
        SdkUtil.setProjectModuleList(projectModel.getProject(), projectComponents.getModules());
        return projectComponents;
    }

    private static boolean isArkUiModule(@NotNull HosModuleModel module) {
        final List<OhosAbility> abilityList = module.getAbilityList();
        // A null ability list counts as not ArkUI rather than failing.
        if (abilityList == null) {
            return false;
        }
        for (OhosAbility ohosAbility : abilityList) {
            // Calling equals on the constant tolerates a null source language.
            if (SRC_LANGUAGE_JS.equals(ohosAbility.getSrcLanguage())) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Builds the JSON argument list for a code-check run, with one entry per module of a CheckInfo.
 * Each entry gives the module's normalized path, the "api" folder of its JS or ArkTS SDK
 * component, the check agent path, the API version, the module and API type, and a fixed compile
 * mode. For each module, getEtsParam reads the compile SDK version and classifies the language
 * with getComponentType. It then resolves the component through getArkTSComponent or
 * getJsComponent, which use SdkManager for OhosModuleModel modules and the SdkUtil component map
 * for all others. A missing project model or component aborts the whole call with a
 * CheckException.
 */
package com.huawei.tools.idea.codecheck.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.huawei.ace.hos.utils.SdkUtil;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.res.ohos.sdk.SdkManager;
import com.huawei.deveco.res.ohos.utils.ModuleUtils;
import com.huawei.deveco.sdkmanager.core.domain.Component;
import com.huawei.tools.idea.codecheck.exceptions.CheckException;
import com.huawei.tools.idea.codecheck.i18n.CodeCheckBundle;
import com.huawei.tools.idea.codecheck.model.CheckInfo;
import com.huawei.tools.idea.codecheck.model.ETSParam;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;

import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Module param util
 */
public final class ModuleParamUtil {
    private static final Logger LOG = Logger.getInstance(ModuleParamUtil.class);
    /**
     * Written both to each ETSParam and to each ModuleInfo, so every entry and module record
     * carries the same mode.
     */
    private static final String DEFAULT_COMPILE_MODE = "jsbundle";
    private static final String JS = "js";
    private static final String ETS = "ets";
    private static final String LANGUAGE_ARK_TS = "ArkTS";
    private static final String LANGUAGE_JS = "JS";
    private static final String HML = "hml";
    private static final String JAVA = "java";
    private static final String HARMONY_OS = "HarmonyOS";
    private static final String OPEN_HARMONY = "OpenHarmony";
    private static final String DECLARATIVE = "declarative";
    private static final String APP = "app";
    private static final String API_PATH = "api";
    private static final int INCOMPATIBLE_SDK_VER = 8;


    private ModuleParamUtil() {

    }

    /**
     * Get etsParam
     *
     * @param project project
     * @param checkInfoSingle checkInfoSingle
     * @return String
     */
    public static String getEtsParam(Project project, CheckInfo checkInfoSingle) {
        // The project model is needed later for the API version, so a null model aborts the call
        // before any module is handled.
        ProjectModel projectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (projectModel == null) {
            throw new CheckException(CodeCheckBundle.message("sdk_project_model_null"));
        }
        List<ETSParam> etsParams = new ArrayList<>();
        List<ETSParam.ModuleInfo> allModules = new ArrayList<>();
        // An empty module list skips the loop and serializes to an empty JSON array.
        for (ModuleModel moduleModel : checkInfoSingle.getModules()) {
            int compileSdkVersion = getCompileSdkVersion(moduleModel);
            // Only the language "ets" selects the ArkTS path; "hml", "js", null and any other
            // value take the JS path.
            boolean isArkTS = DECLARATIVE.equals(getComponentType(moduleModel));
            Component reallyComponent = isArkTS
                ? getArkTSComponent(moduleModel, project, compileSdkVersion)
                : getJsComponent(moduleModel, project, compileSdkVersion);
            String language = isArkTS ? LANGUAGE_ARK_TS : LANGUAGE_JS;
            // The module type is used only to word the error message below.
            String moduleType = getModuleType(moduleModel, project);
            // A missing component throws, which discards the entries already built for earlier
            // modules.
            if (reallyComponent == null) {
                String message = String.format(Locale.ROOT, CodeCheckBundle.message("sdk_get_sdk_component_null"),
                    moduleType, language, compileSdkVersion);
                throw new CheckException(message);
            }
            ETSParam eTSParam = new ETSParam();
            // If the path cannot be parsed, this empty default stays in place and the module is
            // still processed after a warning.
            String normalizedPath = "";
            try {
                normalizedPath = Paths.get(moduleModel.getModulePath()).toString();
            } catch (InvalidPathException exception) {
                LOG.warn(String.format(Locale.ROOT, "Module path is invalid: %s", moduleModel.getModulePath()));
            }
            eTSParam.setModulePath(normalizedPath);
            // One list is shared by every entry and grows each time round the loop. With modules A
            // and B, both entries end up pointing at the same list [A, B].
            allModules.add(getModuleInfo(moduleModel, normalizedPath));
            // Joins the component location with "api" using the platform separator, so a location
            // "/sdk/js" gives "/sdk/js/api".
            eTSParam.setSdkJsPath(Paths.get(reallyComponent.getLocation().toString(), API_PATH).toString());
            eTSParam.setAgentPath(CodeCheckAgentUtil.getCheckAgentPath());
            eTSParam.setApiVersion(String.valueOf(CodeCheckModuleUtils.getApiVersion(projectModel, moduleModel)));
            eTSParam.setModuleType(CodeCheckModuleUtils.getModuleType(moduleModel));
            eTSParam.setApiType(moduleModel.getApiType());
            eTSParam.setAllModules(allModules);
            eTSParam.setCompileMode(DEFAULT_COMPILE_MODE);
            etsParams.add(eTSParam);
        }
        // Disabling circular-reference detection makes fastjson write the shared module list in
        // full inside each entry, instead of as "$ref" markers.
        return JSON.toJSONString(etsParams, SerializerFeature.DisableCircularReferenceDetect);
    }

    /**
     * Get compile sdk version.
     *
     * @param moduleModel module model
     * @return compile sdk version
     */
    private static int getCompileSdkVersion(@NotNull ModuleModel moduleModel) {
        // A HosModuleModel carries its own compile SDK version; any other model falls back to the
        // version of its project model.
        return moduleModel instanceof HosModuleModel
            ? ((HosModuleModel) moduleModel).getCompileSdkVersion()
            : moduleModel.getProjectModel().getCompileSdkVersion();
    }

    /**
     * Get module type.
     *
     * @param moduleModel module model
     * @param project project
     * @return module type
     */
    private static @NotNull String getModuleType(@NotNull ModuleModel moduleModel, @NotNull Project project) {
        // For OhosModuleModel the module itself decides the type. For any other model, projects
        // that support the system standard count as OpenHarmony and all others as HarmonyOS.
        if (moduleModel instanceof OhosModuleModel) {
            return ModuleUtils.isHosModule(moduleModel)
                ? HARMONY_OS
                : OPEN_HARMONY;
        }
        return BuildGradleUtil.isSupportSystemStandard(project) ? OPEN_HARMONY : HARMONY_OS;
    }

    /**
     * Receives the already normalized path, which may be empty when the module path was invalid.
     */
    private static ETSParam.ModuleInfo getModuleInfo(@NotNull ModuleModel moduleModel, String normalizedPath) {
        ETSParam.ModuleInfo moduleInfo = new ETSParam.ModuleInfo();
        moduleInfo.setModuleName(moduleModel.getModuleName());
        moduleInfo.setModulePath(normalizedPath);
        moduleInfo.setModuleType(moduleModel.getModuleType());
        moduleInfo.setCompileMode(DEFAULT_COMPILE_MODE);
        return moduleInfo;
    }

    /**
     * For models other than OhosModuleModel, this looks up the ArkTS component for the compile
     * version in SdkUtil's component map. It yields null through Optional.map when no component
     * matches.
     */
    private static @Nullable Component getArkTSComponent(@NotNull ModuleModel moduleModel, @NotNull Project project,
                                                         int compileSdkVersion) {
        if (moduleModel instanceof OhosModuleModel) {
            return SdkManager.getInstance(project).getEtsFolderComponent(moduleModel);
        }
        boolean isOhos = BuildGradleUtil.isSupportSystemStandard(project);
        return Optional.of(SdkUtil.getComponent(isOhos))
            .map(componentMap -> SdkUtil.getEtsComponent(componentMap, compileSdkVersion))
            .orElse(null);
    }

    /**
     * The JS counterpart of getArkTSComponent: it follows the same two branches but uses the JS
     * folder component and the JS lookup.
     */
    private static @Nullable Component getJsComponent(@NotNull ModuleModel moduleModel, @NotNull Project project,
                                        int compileSdkVersion) {
        if (moduleModel instanceof OhosModuleModel) {
            return SdkManager.getInstance(project).getJsFolderComponent(moduleModel);
        }
        boolean isOhos = BuildGradleUtil.isSupportSystemStandard(project);
        return Optional.of(SdkUtil.getComponent(isOhos))
            .map(componentMap -> SdkUtil.getJsComponent(componentMap, compileSdkVersion))
            .orElse(null);
    }

    /**
     * Maps "hml" or "js" to "app", "ets" to "declarative", and anything else, null included, to
     * "java". StringUtils.equals is null-safe, and the caller only checks for "declarative".
     */
    private static String getComponentType(ModuleModel moduleModel) {
        String uiSyntax = moduleModel.getLanguage();
        String componentType;
        if (StringUtils.equals(uiSyntax, HML) || StringUtils.equals(uiSyntax, JS)) {
            componentType = APP;
        } else if (StringUtils.equals(uiSyntax, ETS)) {
            componentType = DECLARATIVE;
        } else {
            componentType = JAVA;
        }
        return componentType;
    }
}

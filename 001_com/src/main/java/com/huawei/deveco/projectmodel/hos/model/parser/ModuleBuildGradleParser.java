/*
 * Reads a module's build.gradle through a GradleFileFacade and copies its settings into a
 * HosModuleModel, keeping one parser per module path in a static synchronized map. The public
 * entry method checks the project model, the project, the stored path and the facade in that
 * order. If any of them is missing, every field it would set is reset to an empty, null or -1
 * default instead. When all are present it sets the dependencies and the show-in-center flag, then
 * passes the facade to four private helpers for SDK versions, native build options, signing
 * configs and entry modules. The entry method is synchronized, so calls on one instance run one at
 * a time.
 */
package com.huawei.deveco.projectmodel.hos.model.parser;

import com.android.tools.idea.gradle.dsl.api.ext.GradlePropertyModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.ExternalNativeBuildDslModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.utils.CommonModelUtil;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosExternalNativeOptions;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * module层build.gradle文件解析类 单例class,每个module对应一个单例
 */
public class ModuleBuildGradleParser {
    private static final Logger LOGGER = Logger.getInstance(ModuleBuildGradleParser.class);
    /**
     * Keyed by module path; SynchronizedMap runs computeIfAbsent under its lock, so concurrent
     * getInstance calls for one path get the same instance. Entries are never removed in this
     * class.
     */
    private static final Map<String, ModuleBuildGradleParser> MODULE_BUILD_GRADLE_PARSER_MAP =
            Collections.synchronizedMap(new HashMap<>());
    /**
     * Prefix for every warning in the parse method; the specific cause is appended to it.
     */
    private static final String PARSER_BUILD_PROFILE_ERROR_MSG = "parse module build.gradle error. Cause: ";
    // 当前module的路径
    private final String modulePath;
    // 模块级别的原生build.gradle文件
    private GradleFileFacade oriBuildGradleFacade;

    private ModuleBuildGradleParser(@NotNull String modulePath) {
        this.modulePath = modulePath;
    }

    /**
     * 获取ModuleBuildGradleParser单例
     *
     * @param modulePath module路径
     * @return 返回ModuleBuildGradleParser单例
     */
    public static ModuleBuildGradleParser getInstance(@NotNull String modulePath) {
        // The lambda ignores its key argument and captures modulePath, which equals the key, so
        // the created parser is bound to the path it is stored under.
        return MODULE_BUILD_GRADLE_PARSER_MAP.computeIfAbsent(modulePath,
                key -> new ModuleBuildGradleParser(modulePath));
    }

    /**
     * 该方法是解析build.gradle文件的入口方法
     *
     * @param hosModuleModel 当前input module，无缝DevEco模型对象
     */
    public synchronized void parserModuleBuildGradle(@NotNull HosModuleModel hosModuleModel) {
        // Each early return below first calls clearModuleBuildGradleInfo, so a model parsed
        // earlier does not keep stale values once the file can no longer be read.
        ProjectModel projectModel = hosModuleModel.getProjectModel();
        if (projectModel == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "projectModel is null.");
            clearModuleBuildGradleInfo(hosModuleModel);
            return;
        }
        // 首先获取当前项目的project
        Project project = projectModel.getProject();
        if (project == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "project is null.");
            clearModuleBuildGradleInfo(hosModuleModel);
            return;
        }
        // modulePath is fixed in the constructor, so an instance created with an empty path takes
        // this branch on every call.
        if (StringUtil.isEmpty(modulePath)) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "projectPath is null. ");
            clearModuleBuildGradleInfo(hosModuleModel);
            return;
        }
        LOGGER.info(String.format(Locale.ENGLISH, "parse module build.gradle start. %1$s", modulePath));
        // 根据项目和当前input module的路径，来找到当前的build.gradle文件的facade
        GradleFileFacade buildGradleFacade = BuildGradleUtil.getModuleGradleFileFacade(project, modulePath);
        // A null facade means no build.gradle could be resolved for this module path; the model is
        // reset rather than left partly filled.
        if (buildGradleFacade == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "module build.gradle is null. ");
            clearModuleBuildGradleInfo(hosModuleModel);
            return;
        }
        // 该module的最上层的依赖信息
        hosModuleModel.setDependencies(buildGradleFacade.getDependencies().all());
        // 是否在服务中心展示
        hosModuleModel.setShowInCenter(buildGradleFacade.isShowInCenter());
        // 解析SDK版本号信息
        parserSdkVersion(hosModuleModel, buildGradleFacade);
        // 解析NDK相关信息
        parserExternalNativeBuild(hosModuleModel, buildGradleFacade);
        // 获取该模块下的signing config信息
        parserSigningCfg(hosModuleModel, buildGradleFacade);
        // 解析entry模块列表
        parserEntryModules(hosModuleModel, buildGradleFacade);
        LOGGER.info(String.format(Locale.ENGLISH, "parse module build.gradle end. %1$s", modulePath));
    }

    /**
     * Resets the same fields the success path writes: -1 marks an unknown SDK version, and null
     * marks an unknown show-in-center flag or absent native options, matching the fallbacks the
     * helpers use.
     */
    private void clearModuleBuildGradleInfo(HosModuleModel hosModuleModel) {
        hosModuleModel.setDependencies(Collections.emptyList());
        hosModuleModel.setShowInCenter(null);
        hosModuleModel.setCompileSdkVersion(-1);
        hosModuleModel.setCompatibleSdkVersion(-1);
        hosModuleModel.setExternalNativeOptions(null);
        hosModuleModel.setSigningConfigList(Collections.emptyList());
        hosModuleModel.setSigningConfigMap(Collections.emptyMap());
        hosModuleModel.setEntryModules(Collections.emptyList());
    }

    private void parserSdkVersion(@NotNull HosModuleModel hosModuleModel, @NotNull GradleFileFacade buildGradleFacade) {
        // A null result from parserInteger becomes -1, the same marker clearModuleBuildGradleInfo
        // uses, so callers see one value for "no version" whether parsing failed or the file was
        // unreadable.
        Integer compileSdkVersion = CommonModelUtil.parserInteger(buildGradleFacade.getCompileSdkVersion());
        hosModuleModel.setCompileSdkVersion(compileSdkVersion != null ? compileSdkVersion : -1);
        Integer compatibleSdkSdkVersion = CommonModelUtil.parserInteger(buildGradleFacade.getCompatibleSdkVersion());
        hosModuleModel.setCompatibleSdkVersion(compatibleSdkSdkVersion != null ? compatibleSdkSdkVersion : -1);
    }

    private void parserExternalNativeBuild(@NotNull HosModuleModel hosModuleModel,
                                           @NotNull GradleFileFacade buildGradleFacade) {
        OhosExternalNativeOptions externalNativeOptions = new OhosExternalNativeOptions();
        ExternalNativeBuildDslModel externalNativeBuild = buildGradleFacade.getExternalNativeBuild();
        // Without an externalNativeBuild block the options stay null rather than an empty object,
        // so callers can tell "not configured" from "configured with no values".
        if (externalNativeBuild == null) {
            hosModuleModel.setExternalNativeOptions(null);
            return;
        }
        externalNativeOptions.setPath(externalNativeBuild.path().valueAsString());
        externalNativeOptions.setArguments(externalNativeBuild.arguments().valueAsString());
        externalNativeOptions.setCppFlags(externalNativeBuild.cppFlags().valueAsString());
        List<String> abiFilterList = new ArrayList<>();
        // abiFilters can be given either as a list or as one comma-separated string; the list form
        // is tried first and each element's string value is taken.
        List<GradlePropertyModel> gradlePropertyModels = externalNativeBuild.abiFilters().toList();
        if (CollectionUtils.isNotEmpty(gradlePropertyModels)) {
            abiFilterList.addAll(
                    gradlePropertyModels.stream().map(GradlePropertyModel::valueAsString).collect(Collectors.toList()));
        } else {
            // String fallback: "x86,arm64" yields ["x86", "arm64"]. split does not trim, so "x86,
            // arm64" keeps a leading space on the second entry. An empty or missing value leaves
            // the list empty.
            String abiFilters = externalNativeBuild.abiFilters().valueAsString();
            if (StringUtil.isNotEmpty(abiFilters)) {
                abiFilterList.addAll(Arrays.asList(abiFilters.split(",")));
            }
        }
        // The filter list is never null here; it is empty when no filters are written.
        externalNativeOptions.setAbiFilters(abiFilterList);
        hosModuleModel.setExternalNativeOptions(externalNativeOptions);
    }

    private void parserSigningCfg(@NotNull HosModuleModel hosModuleModel, @NotNull GradleFileFacade buildGradleFacade) {
        // The map is derived from this list, so both model fields describe the same set of signing
        // configs.
        List<OhosSigningConfig> signingConfigList = CommonModelUtil.getOhosSigningConfigList(buildGradleFacade);
        Map<String, OhosSigningConfig> signingConfigMap = CommonModelUtil.getSigningConfigMap(signingConfigList);
        hosModuleModel.setSigningConfigList(signingConfigList);
        hosModuleModel.setSigningConfigMap(signingConfigMap);
    }

    private void parserEntryModules(@NotNull HosModuleModel hosModuleModel,
                                    @NotNull GradleFileFacade buildGradleFacade) {
        String entryModels = buildGradleFacade.getEntryModels();
        if (StringUtil.isEmpty(entryModels)) {
            hosModuleModel.setEntryModules(Collections.emptyList());
            return;
        }
        // "entry,feature" yields ["entry", "feature"]; Arrays.asList gives a fixed-size list, so
        // the list passed in cannot be added to or shrunk.
        hosModuleModel.setEntryModules(Arrays.asList(entryModels.split(",")));
    }
}

/*
 * Reads the project-level build.gradle through a GradleFileFacade and copies its settings into a
 * HosProjectModel, keeping one parser per project path in a static synchronized map. The
 * synchronized entry method checks the project, the stored path and the facade in order, and on
 * any failure resets every field it manages to empty, null or -1 defaults. On success it copies
 * the system-standard flag, the HAP plugin and deecTest version strings and the dependencies, then
 * fills SDK versions and signing configs through two private helpers.
 */
package com.huawei.deveco.projectmodel.hos.model.parser;

import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.hos.model.utils.CommonModelUtil;
import com.huawei.deveco.projectmodel.hos.utils.BuildGradleUtil;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosSigningConfig;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * project层的build.gradle文件解析类
 * 单例类，每个project对应一个单例
 */
public class ProjectBuildGradleParser {
    private static final Logger LOGGER = Logger.getInstance(ProjectBuildGradleParser.class);
    /**
     * Keyed by project path; SynchronizedMap runs computeIfAbsent under its lock, so one instance
     * exists per path and is never removed in this class.
     */
    private static final Map<String, ProjectBuildGradleParser> PROJECT_BUILD_GRADLE_PARSER_MAP =
            Collections.synchronizedMap(new HashMap<>());
    private static final String PARSER_BUILD_PROFILE_ERROR_MSG = "parse project build.gradle error. Cause: ";
    // 当前project的路径
    private final String projectPath;
    // 当前project层的build.gradle文件
    private GradleFileFacade oriBuildGradleFacade;

    private ProjectBuildGradleParser(@NotNull String projectPath) {
        this.projectPath = projectPath;
    }

    /**
     * 获取ProjectBuildGradleParser单例
     *
     * @param projectPath project层路径
     * @return 返回ProjectBuildGradleParser单例
     */
    public static ProjectBuildGradleParser getInstance(@NotNull String projectPath) {
        // The lambda captures projectPath, which equals the key, so each stored parser holds the
        // path it is keyed by.
        return PROJECT_BUILD_GRADLE_PARSER_MAP.computeIfAbsent(projectPath,
                key -> new ProjectBuildGradleParser(projectPath));
    }

    /**
     * 该方法是解析build.gradle文件的入口
     *
     * @param hosProjectModel 无缝DevEco项目模型对象
     */
    public synchronized void parserProjectBuildGradle(@NotNull HosProjectModel hosProjectModel) {
        // 获取当前项目的project
        Project project = hosProjectModel.getProject();
        // Each early return resets the model first, so values from an earlier successful parse do
        // not survive a failed one.
        if (project == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "project is null");
            clearProjectBuildGradleInfo(hosProjectModel);
            return;
        }
        // projectPath is fixed in the constructor; an instance created with an empty path fails
        // here on every call.
        if (StringUtil.isEmpty(projectPath)) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "projectPath is null. ");
            clearProjectBuildGradleInfo(hosProjectModel);
            return;
        }
        // 根据项目，来找到当前的build.gradle文件的facade
        GradleFileFacade buildGradleFacade = BuildGradleUtil.getProjectGradleFileFacade(project);
        // The facade is looked up from the Project alone, so projectPath only gates the parse and
        // does not choose the file.
        if (buildGradleFacade == null) {
            LOGGER.warn(PARSER_BUILD_PROFILE_ERROR_MSG + "project build.gradle is null. ");
            clearProjectBuildGradleInfo(hosProjectModel);
            return;
        }
        // 是否支持系统标准设置
        hosProjectModel.setIsSupportSystemStandard(buildGradleFacade.isSupportSystemStandard());
        // HAP插件版本号
        hosProjectModel.setHapVersion(buildGradleFacade.getHapPluginVersionString().orElse(""));
        // deecTest版本号
        hosProjectModel.setDecctestVersion(buildGradleFacade.getDeecTestVersionString().orElse(""));
        // project build.gradle的顶层依赖
        hosProjectModel.setDependencies(buildGradleFacade.getDependencies().all());
        // 解析SDK版本号信息
        parserSdkVersion(hosProjectModel, buildGradleFacade);
        // 获取该项目下的签名配置信息
        parserSigningCfg(hosProjectModel, buildGradleFacade);
    }

    /**
     * Clears the same fields the success path writes; the version strings become the empty string,
     * matching the orElse fallback used when a version is absent, so an unreadable file and a file
     * without versions look alike to callers.
     */
    private void clearProjectBuildGradleInfo(@NotNull HosProjectModel hosProjectModel) {
        hosProjectModel.setIsSupportSystemStandard(null);
        hosProjectModel.setHapVersion("");
        hosProjectModel.setDecctestVersion("");
        hosProjectModel.setDependencies(Collections.emptyList());
        hosProjectModel.setCompileSdkVersion(-1);
        hosProjectModel.setCompatibleSdkVersion(-1);
        hosProjectModel.setSigningConfigList(Collections.emptyList());
        hosProjectModel.setSigningConfigMap(Collections.emptyMap());
    }

    /**
     * A null result from parserInteger becomes -1, the same marker the clear method uses for an
     * unknown version.
     */
    private void parserSdkVersion(@NotNull HosProjectModel hosProjectModel,
                                  @NotNull GradleFileFacade buildGradleFacade) {
        Integer compileSdkVersion = CommonModelUtil.parserInteger(buildGradleFacade.getCompileSdkVersion());
        hosProjectModel.setCompileSdkVersion(compileSdkVersion != null ? compileSdkVersion : -1);
        Integer compatibleSdkSdkVersion = CommonModelUtil.parserInteger(buildGradleFacade.getCompatibleSdkVersion());
        hosProjectModel.setCompatibleSdkVersion(compatibleSdkSdkVersion != null ? compatibleSdkSdkVersion : -1);
    }

    private void parserSigningCfg(@NotNull HosProjectModel hosProjectModel,
                                  @NotNull GradleFileFacade buildGradleFacade) {
        // The map is derived from this list, so both model fields describe the same set of signing
        // configs.
        List<OhosSigningConfig> signingConfigList = CommonModelUtil.getOhosSigningConfigList(buildGradleFacade);
        Map<String, OhosSigningConfig> signingConfigMap = CommonModelUtil.getSigningConfigMap(signingConfigList);
        hosProjectModel.setSigningConfigList(signingConfigList);
        hosProjectModel.setSigningConfigMap(signingConfigMap);
    }
}

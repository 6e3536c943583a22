/*
 * Reads module-level and project-level build settings through GradleFileFacade objects taken from
 * the project's ProjectBuildModel. Each public query first guards against null input, then gets a
 * facade through getModuleGradleFileFacade or getProjectGradleFileFacade, and returns an empty
 * Optional or false as soon as any step yields nothing. The signing profile lookup falls back from
 * the module's build file to the project's. The VirtualFile overload of isSupportSystemStandard
 * climbs the directory tree to find a project root, loads a project there for a short time, and
 * disposes it after reading the flag.
 */
package com.huawei.deveco.projectmodel.hos.utils;

import com.android.tools.idea.gradle.dsl.api.GradleSettingsModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.impl.ProjectBuildModelImpl;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.HosGradleFileModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.ProjectBuildModel;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Paths;
import java.util.HashSet;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BuildGradleUtil {
    public static final String BUILD_GRADLE_FILE = "build.gradle";
    public static final String SETTINGS_GRADLE_FILE = "settings.gradle";

    private static final Logger LOG = Logger.getInstance(BuildGradleUtil.class);

    /**
     * 获取模块compileSdkVersion值
     *
     * @param module 模块
     * @return compileSdkVersion值，可能会为空
     */
    public static Optional<Integer> getModuleCompileSdkVersion(Module module) {
        if (module == null) {
            return Optional.empty();
        }

        GradleFileFacade ohosModelFacade = getModuleGradleFileFacade(module);
        if (ohosModelFacade == null) {
            return Optional.empty();
        }

        String compileSdkVersion = ohosModelFacade.getCompileSdkVersion();
        if (StringUtil.isEmpty(compileSdkVersion)) {
            return Optional.empty();
        }

        // "9" yields Optional.of(9). "9.0" or " 9" makes parseInt throw, which logs a warning
        // naming the module and returns empty.
        try {
            return Optional.of(Integer.parseInt(compileSdkVersion));
        } catch (NumberFormatException e) {
            LOG.warn(String.format(Locale.ENGLISH, "get %1$s compileSdkVersion error", module.getName()));
        }
        return Optional.empty();
    }

    /**
     * 获取模块compatibleSdkVersion值
     *
     * @param module 模块
     * @return compatibleSdkVersion值，可能会为空
     */
    public static Optional<Integer> getModuleCompatibleSdkVersion(Module module) {
        if (module == null) {
            return Optional.empty();
        }
        GradleFileFacade modelFacade = getModuleGradleFileFacade(module);
        if (modelFacade == null) {
            return Optional.empty();
        }

        // There is no emptiness check here. A null or empty value makes parseInt throw
        // NumberFormatException, which the catch handles, so it also logs a warning and returns
        // empty.
        String compatibleSdkVersion = modelFacade.getCompatibleSdkVersion();
        try {
            return Optional.of(Integer.parseInt(compatibleSdkVersion));
        } catch (NumberFormatException e) {
            LOG.warn(String.format(Locale.ENGLISH, "get %1$s compatibleSdkVersion error", module.getName()));
        }
        return Optional.empty();
    }

    /**
     * 获取模块legacy值
     *
     * @param module 模块
     * @return buildGradle文件下legacy的值
     */
    public static Optional<String> getModuleLegacyValue(Module module) {
        if (module == null) {
            return Optional.empty();
        }

        GradleFileFacade ohosModelFacade = getModuleGradleFileFacade(module);
        if (ohosModelFacade == null) {
            return Optional.empty();
        }

        // The facade's Optional is returned as it is.
        return ohosModelFacade.getLegacyValue();
    }

    /**
     * 获取Module签名profile文件路径值
     *
     * @param module 模块
     * @param variantName 产物名称
     * @return Module签名profile文件路径值
     */
    public static Optional<String> getModuleSignProfileFileValue(Module module, String variantName) {
        // A null module or an empty variant name returns empty without touching any build model.
        if (module == null || StringUtil.isEmpty(variantName)) {
            return Optional.empty();
        }
        GradleFileFacade moduleOhosModelFacade = getModuleGradleFileFacade(module);
        if (moduleOhosModelFacade == null) {
            return Optional.empty();
        }

        Optional<String> moduleSignProfileFile = moduleOhosModelFacade.getSignProfileFile(variantName);
        // The module's own build file wins. The project build file is read only when the module
        // gives no value for this variant.
        if (moduleSignProfileFile.isPresent()) {
            return moduleSignProfileFile;
        }

        GradleFileFacade projectOhosModelFacade = getProjectGradleFileFacade(module);
        if (projectOhosModelFacade == null) {
            return Optional.empty();
        }
        return projectOhosModelFacade.getSignProfileFile(variantName);
    }

    /**
     * 获取Module是否在center展示值
     *
     * @param module 模块
     * @return Module是否在center展示值
     */
    public static boolean getModuleIsShowInCenter(Module module) {
        if (module == null) {
            return false;
        }

        GradleFileFacade moduleOhosModelFacade = getModuleGradleFileFacade(module);
        if (moduleOhosModelFacade == null) {
            return false;
        }
        // Returns false both when the module or facade is missing and when the flag is off, so
        // callers cannot tell these cases apart.
        return moduleOhosModelFacade.isShowInCenter();
    }

    /**
     * 获取Module是否使用arkTs值
     *
     * @param module 模块
     * @return Module是否使用arkTs值
     */
    public static boolean getModuleIsArkEnabled(Module module) {
        if (module == null) {
            return false;
        }

        GradleFileFacade moduleOhosModelFacade = getModuleGradleFileFacade(module);
        if (moduleOhosModelFacade == null) {
            return false;
        }
        return moduleOhosModelFacade.isArkEnabled();
    }

    /**
     * 获取系统库模式的值
     *
     * @param project 工程
     * @return 工程下是否使能系统库模式
     */
    public static boolean isSupportSystemStandard(Project project) {
        if (project == null) {
            return false;
        }

        GradleFileFacade ohosModelFacade = getProjectGradleFileFacade(project);
        if (ohosModelFacade == null) {
            return false;
        }

        return ohosModelFacade.isSupportSystemStandard();
    }

    /**
     * 获取系统库模式的值
     *
     * @param selectedPath 选中的一些目录
     * @return 当前路径所属的工程是否使能系统库模式
     */
    public static boolean isSupportSystemStandard(VirtualFile selectedPath) {
        if (selectedPath == null) {
            return false;
        }
        // A fresh visited set starts each search, so results never depend on earlier calls.
        VirtualFile buildGradleFile = findProjectBuildGradle(selectedPath, new HashSet<>());
        if (buildGradleFile == null) {
            return false;
        }
        // The parent of the found build.gradle is the directory that holds settings.gradle, so it
        // is taken as the project root.
        String canonicalPath = buildGradleFile.getParent().getCanonicalPath();
        if (StringUtil.isEmpty(canonicalPath)) {
            return false;
        }
        // Loads the project at that root, reads the flag from its project-level build file, then disposes it.
        Project project = ProjectManagerEx.getInstanceEx().loadProject(Paths.get(canonicalPath));
        // Disposal sits in finally so the loaded project is released even if the query throws. The
        // null check matches the null handling in the Project overload.
        try {
            return isSupportSystemStandard(project);
        } finally {
            if (project != null) {
                Disposer.dispose(project);
            }
        }
    }

    /**
     * 查找工程的build.gradle文件
     *
     * @param directory 当前需要查找的目录
     * @param alreadyFind 已查找过的目录
     * @return 当前路径自下而上查找第一个包含settings.gradle的文件夹下的build.gradle
     */
    public static VirtualFile findProjectBuildGradle(@Nullable VirtualFile directory, Set<VirtualFile> alreadyFind) {
        // The search climbs through parents until it finds a directory with settings.gradle. For
        // example, starting at /p/entry/src with settings.gradle in /p, it checks src, then entry,
        // then /p, and returns /p/build.gradle. It returns null past the filesystem root, where
        // the parent is null.
        if (directory == null) {
            return null;
        }
        if (alreadyFind.contains(directory)) {
            return null;
        }

        // The directory is recorded before its children are inspected, so a repeated directory
        // ends the recursion instead of looping.
        alreadyFind.add(directory);
        VirtualFile settings = directory.findChild(SETTINGS_GRADLE_FILE);
        if (settings == null) {
            // 如果setting.gradle不存在往上找
            return findProjectBuildGradle(directory.getParent(), alreadyFind);
        }
        // 如果setting.gradle存在
        return directory.findChild(BUILD_GRADLE_FILE);
    }

    /**
     * 是否为native模块
     *
     * @param module 模块
     * @return 当前模块是否为Native模块
     */
    public static boolean isNativeModule(Module module) {
        if (module == null) {
            return false;
        }

        GradleFileFacade moduleOhosModelFacade = getModuleGradleFileFacade(module);
        if (moduleOhosModelFacade == null) {
            return false;
        }
        return moduleOhosModelFacade.isNativeModule();
    }


    /**
     * 是否为多字节码项目
     *
     * @param project 工程
     * @return 是否为多字节码项目
     */
    public static boolean isMultiBytecode(Project project) {
        // The default project is excluded as well as null, so it always reports false.
        if (project == null || project.isDefault()) {
            return false;
        }
        GradleFileFacade projectOhosModelFacade = getProjectGradleFileFacade(project);
        if (projectOhosModelFacade == null) {
            return false;
        }
        return projectOhosModelFacade.isMultiBytecode();
    }

    /*---------------底层代码-------------*/

    @Nullable
    public static GradleFileFacade getModuleGradleFileFacade(@NotNull Module module) {
        // Looks up the module's build-file model through the project's ProjectBuildModel, and
        // returns null when the module has no such model.
        HosGradleFileModel moduleBuildGradleFileModel = getOhosProjectBuildModel(module.getProject())
                .getModuleBuildGradleFileModel(module);
        if (moduleBuildGradleFileModel == null) {
            return null;
        }
        return GradleFileFacade.get(moduleBuildGradleFileModel);
    }

    /**
     * Finds the module by its filesystem path rather than by a Module object, and returns null in
     * the same way when no build-file model matches.
     */
    public static GradleFileFacade getModuleGradleFileFacade(@NotNull Project project, @NotNull String modulePath) {
        HosGradleFileModel moduleBuildGradleFileModel = getOhosProjectBuildModel(project)
            .getModuleBuildGradleFileModel(Paths.get(modulePath).toFile());
        if (moduleBuildGradleFileModel == null) {
            return null;
        }
        return GradleFileFacade.get(moduleBuildGradleFileModel);
    }

    @Nullable
    public static GradleFileFacade getProjectGradleFileFacade(@NotNull Module module) {
        // Delegates to the Project overload, so every module of one project shares that project's
        // build-file facade.
        return getProjectGradleFileFacade(module.getProject());
    }

    @Nullable
    public static GradleFileFacade getProjectGradleFileFacade(@NotNull Project project) {
        HosGradleFileModel projectBuildGradleFileModel = getOhosProjectBuildModel(project).getProjectBuildGradleFileModel();
        if (projectBuildGradleFileModel == null) {
            return null;
        }
        return GradleFileFacade.get(projectBuildGradleFileModel);
    }

    @Nullable
    public static GradleSettingsModel getSettingsGradleModel(@NotNull Project project) {
        // Returns the settings.gradle model held by the same ProjectBuildModel that the facade
        // lookups use.
        return getOhosProjectBuildModel(project).getProjectSettingsGradleModel();
    }

    public static ProjectBuildModel getOhosProjectBuildModel(@NotNull Project project) {
        // Every facade and settings lookup in this class goes through this single entry point to
        // the project's build model.
        return ProjectBuildModelImpl.get(project);
    }
}

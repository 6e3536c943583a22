/*
 * Static helpers that map IDE objects (a project, a selected virtual file, a module model) to the
 * project model, its module models and IDE modules, alongside text formatting, package-name
 * identifier checks, sync status and SDK selection. Most lookups start from
 * CommonProjectUtil.getProjectModel and return null or an empty list as soon as any link in the
 * chain is missing, so callers must handle both. The class keeps no mutable state; its shared
 * values are relative source paths built with Paths.get and then canonicalized, so they use
 * forward slashes on every platform. Both reformat overloads end in the PSI file's project
 * CodeStyleManager.
 */
package com.huawei.deveco.projectmgmt.hos.utils;

import com.android.tools.idea.gradle.project.sync.GradleSyncState;
import com.huawei.deveco.projectmgmt.ohos.utils.CommonProjectUtil;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.GradleFileFacade;
import com.huawei.deveco.projectmodel.hos.model.impl.HosModuleModel;
import com.huawei.deveco.projectmodel.hos.model.impl.HosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.sync.SyncState;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNameHelper;
import com.intellij.psi.codeStyle.CodeStyleManager;
import com.intellij.util.PathUtil;
import com.intellij.util.containers.ContainerUtil;

import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 获取相关的
 * {@link HosProjectModel}
 * {@link HosModuleModel}
 * <p>
 *
 */
public class HosCommonProjectUtil {
    private static final Logger LOGGER = Logger.getInstance(HosCommonProjectUtil.class);

    public static final String ETS = "ets";

    public static final String FD_OHOS_TEST = "ohosTest";

    /**
     * ACE test relative source path.(Use canonical path to compatible windows and linux.)
     */
    public static final String ACE_TEST_RELATIVE_PATH =
            FileUtil.toCanonicalPath(Paths.get("src", HosCommonConstant.OHOS_TEST_NAME, "js").toString());

    /**
     * Ets test relative source path.(Use canonical path to compatible windows and linux.)
     */
    public static final String ETS_TEST_RELATIVE_PATH =
            FileUtil.toCanonicalPath(Paths.get("src", HosCommonConstant.OHOS_TEST_NAME, "ets").toString());

    /**
     * ACE relative source path.(Use canonical path to compatible windows and linux.)
     */
    public static final String ACE_RELATIVE_PATH =
            FileUtil.toCanonicalPath(Paths.get("src", "main", "js").toString());

    /**
     * Ets project relative source path.(Use canonical path to compatible windows and linux.)
     */
    public static final String ETS_RELATIVE_PATH =
            FileUtil.toCanonicalPath(Paths.get("src", "main", "ets").toString());

    /**
     * 重新格式化build.gradle文件
     *
     * @param ohosModelFacade 配置facade
     */
    public static void reformatFile(@NotNull GradleFileFacade ohosModelFacade) {
        // A null facade throws NullPointerException with this message, but a facade without a PSI
        // file is skipped without error.
        Objects.requireNonNull(ohosModelFacade, "ohosModelFacade should not be null");
        PsiFile psiFile = ohosModelFacade.getPsiFile();
        if (psiFile == null) {
            return;
        }
        // Delegates to the PsiFile overload, which does the actual reformatting.
        reformatFile(psiFile);
    }

    /**
     * 重新格式化文件
     *
     * @param psiFile psiFile
     */
    public static void reformatFile(PsiFile psiFile) {
        if (psiFile == null) {
            return;
        }
        com.intellij.openapi.project.Project project = psiFile.getProject();
        // The single range passed is the file's full text range, so the whole file is reformatted,
        // not only recently edited parts.
        CodeStyleManager.getInstance(project)
                .reformatText(psiFile, ContainerUtil.newArrayList(new TextRange[]{psiFile.getTextRange()}));
    }

    /**
     * 获取模块入口
     *
     * @param project     工程
     * @param configNames 设备类型
     * @return String
     */
    public static String getEntriesForFeatureModule(com.intellij.openapi.project.Project project,
        List<String> configNames) {
        // Joins the names of the matching entry modules with a bare comma. For example, modules
        // "entry" and "phone" give "entry,phone", and no match gives an empty string.
        return getEntriesForFeatureModuleList(project, configNames).stream()
                .map(ModuleModel::getModuleName)
                .collect(Collectors.joining(","));
    }

    /**
     * 获取模块入口
     *
     * @param project     工程
     * @param configNames 设备类型
     * @return List<ModuleModel>
     */
    public static List<ModuleModel> getEntriesForFeatureModuleList(Project project, List<String> configNames) {
        // A project without a loaded project model yields an empty list rather than null.
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        if (projectModel == null) {
            return Collections.emptyList();
        }
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        if (CollectionUtils.isEmpty(moduleModelList)) {
            return Collections.emptyList();
        }
        // Keeps modules whose type is exactly "entry" and whose device types share at least one
        // value with configNames. For example, device types [phone, tablet] with configNames
        // [tablet] are kept, while [wearable] drops the module. Collections.disjoint throws on a
        // null collection, so configNames must not be null.
        return moduleModelList
                .stream()
                .filter(moduleModel -> "entry".equals(moduleModel.getModuleType()))
                .filter(moduleModel -> Collections.disjoint(moduleModel.getDeviceTypeList(), configNames) == false)
                .collect(Collectors.toList());
    }

    /**
     * 获取选中文件对应的ModuleModel
     *
     * @param project project
     * @param event VirtualFile
     * @return ModuleModel module模块
     */
    public static ModuleModel getSelectFileModuleModel(Project project, VirtualFile event) {
        if (event == null) {
            return null;
        }
        // The canonical path can be null, and then no module can be matched.
        String selectedDirectory = event.getCanonicalPath();
        if (selectedDirectory == null) {
            return null;
        }

        // The project model is looked up only after the file checks, so a null event never touches
        // the project.
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        if (projectModel == null) {
            return null;
        }

        // Matching the path to a module is left to ProjectUtil; its result, including null, is
        // passed through unchanged.
        return ProjectUtil.getModuleModelByCanonicalPath(projectModel, selectedDirectory);
    }

    /**
     * getModule
     *
     * @param moduleModel module模型类
     * @return Module
     */
    public static com.intellij.openapi.module.Module getModule(@NotNull ModuleModel moduleModel) {
        // Walks module model, then project model, then IDE project, and returns null if any step
        // is missing.
        ProjectModel projectModel = moduleModel.getProjectModel();
        if (projectModel == null) {
            return null;
        }
        com.intellij.openapi.project.Project project = projectModel.getProject();
        if (project == null) {
            return null;
        }
        // Finds the IDE module by the module model's name, so the two names must be equal for a
        // match.
        return ModuleManager.getInstance(project).findModuleByName(moduleModel.getModuleName());
    }

    /**
     * 获取ModuleModel
     *
     * @param project project
     * @param event VirtualFile
     * @return HosModuleModel module模块
     */
    public static HosModuleModel getSelectFileHosModuleModel(Project project, VirtualFile event) {
        ModuleModel moduleModel = getSelectFileModuleModel(project, event);
        // instanceof is false for null as well, so both a missing module and a non-Hos module
        // model give null.
        if (!(moduleModel instanceof HosModuleModel)) {
            return null;
        }
        return (HosModuleModel) moduleModel;
    }

    /**
     * 获取 HosProjectModel
     *
     * @param hosModuleModel module 模块
     * @return HosProjectModel
     */
    public static HosProjectModel getHosProjectModel(HosModuleModel hosModuleModel) {
        if (hosModuleModel == null) {
            return null;
        }
        ProjectModel projectModel = hosModuleModel.getProjectModel();
        if (projectModel == null) {
            return null;
        }
        // Only a Hos project model is returned; any other project model type yields null.
        if (!(projectModel instanceof HosProjectModel)) {
            return null;
        }

        return (HosProjectModel) projectModel;
    }

    /**
     * 检查路径是否build或test路径
     *
     * @param event Virtual
     * @param selectModuleModel 模块
     * @return 结果
     */
    public static boolean isBuildOrTestPath(VirtualFile event, ModuleModel selectModuleModel) {
        if (event == null || selectModuleModel == null) {
            return false;
        }
        // The project path serves only as a non-empty guard; the match itself uses the module
        // path.
        String projectPath = selectModuleModel.getProjectModel().getProjectPath();
        String selectedDir = event.getCanonicalPath();
        if (StringUtil.isNotEmpty(selectedDir) && StringUtil.isNotEmpty(projectPath)) {
            // The module path is converted to forward slashes so that it can be compared with the
            // canonical path of the selected file.
            String moduleDir = PathUtil.toSystemIndependentName(selectModuleModel.getModulePath());
            String buildDir = PathUtil.toSystemIndependentName(
                    Paths.get(moduleDir, HosCommonConstant.BUILD_DIR).toString());
            String testPath = PathUtil.toSystemIndependentName(
                    Paths.get(moduleDir, "src", "test").toString());
            String ohosTestPath = PathUtil.toSystemIndependentName(
                    Paths.get(moduleDir, "src", HosCommonConstant.OHOS_TEST_NAME).toString());
            // The check is a substring test against the module's build, src/test and src/ohosTest
            // directories. For example, module /p/app and selection /p/app/build/outputs gives
            // true, because the selection contains /p/app/build.
            return selectedDir.contains(buildDir) || selectedDir.contains(testPath)
                || selectedDir.contains(ohosTestPath);
        }
        return false;
    }

    /**
     * 判断是否是免安装项目
     *
     * @param projectModel 项目模型
     * @return boolean
     */
    public static boolean getInstallationFree(ProjectModel projectModel) {
        if (projectModel == null) {
            return false;
        }
        // Returns true at the first Hos module model that reports installation-free; other module
        // types are ignored even if they report true.
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            if (moduleModel instanceof HosModuleModel && moduleModel.getInstallationFree()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取转化为html显示的文字
     *
     * @param text 原文字符串
     * @return html字串
     */
    public static String toHtmlString(@NotNull String text) {
        // Empty text, or text already starting with "<html>", is returned unchanged. Other text is
        // trimmed, each newline becomes <br>, and the result is wrapped: "a\nb " becomes
        // "<html>a<br>b</html>".
        String localText = text;
        if (!StringUtil.isEmpty(localText) && !localText.startsWith("<html>")) {
            localText = localText.trim().replaceAll(String.valueOf('\n'), "<br>");
            return String.format(Locale.ENGLISH, "<html>%1$s</html>", localText);
        }
        return localText;
    }

    /**
     * formatElementListString
     *
     * @param elementList elementList
     * @param oneElementMessage oneElementMessage
     * @param twoElementsMessage twoElementsMessage
     * @param moreThanTwoElementsMessage moreThanTwoElementsMessage
     * @return formatElementListString
     */
    public static String formatElementListString(final List<String> elementList,
        String oneElementMessage, String twoElementsMessage, String moreThanTwoElementsMessage) {
        // Chooses a template by list size and formats it with the English locale. A null or empty
        // list gives "".
        if (elementList == null || elementList.isEmpty()) {
            return "";
        }
        if (elementList.size() == 1) {
            return String.format(Locale.ENGLISH, oneElementMessage, elementList.get(0));
        }
        if (elementList.size() == 2) {
            return String.format(Locale.ENGLISH, twoElementsMessage, elementList.get(0), elementList.get(1));
        }
        // With three or more elements only the first two are passed. For example, [x, y, z] with
        // "%s, %s and more" gives "x, y and more".
        return String.format(Locale.ENGLISH, moreThanTwoElementsMessage, elementList.get(0), elementList.get(1));
    }

    /**
     * 检查多包名中是否含有关键字
     *
     * @param name 包名
     * @param project project
     * @return 包名
     */
    public static String javaKeywordsCheck(@NotNull String name, @NotNull Project project) {
        // An empty name gives "", the same result as a name whose segments are all valid.
        if (name.length() <= 0) {
            return "";
        }
        // Limit -1 keeps the empty segments produced by leading, doubled or trailing dots, so they
        // are also checked against the identifier rules.
        final String[] nameValues = name.split("\\.", -1);

        for (String nameValue : nameValues) {
            // Returns the first segment that PsiNameHelper rejects for this project. For example,
            // "com.class.app" returns "class", because a keyword is not a valid identifier.
            if (!PsiNameHelper.getInstance(project).isIdentifier(nameValue)) {
                return nameValue;
            }
        }
        return "";
    }

    /**
     * isSyncFinished
     *
     * @param project project
     * @return 是否同步完成
     */
    public static boolean isSyncFinished(Project project) {
        if (project == null) {
            return false;
        }
        // The plugin's own sync state is checked first and applies to every project model type.
        if (SyncState.getInstance(project).isInSyncProcess()) {
            return false;
        }
        ProjectModel projectModel = CommonProjectUtil.getProjectModel(project);
        // The Gradle sync state is checked only for Hos project models; other models ignore Gradle
        // sync.
        if (projectModel instanceof HosProjectModel && GradleSyncState.getInstance(project).isSyncInProgress()) {
            return false;
        }
        return true;
    }

    /**
     * 判断模块是否使用鸿蒙编译的sdk
     *
     * @param moduleModel ohosModuleModel
     * @return 是否使用鸿蒙编译
     */
    public static boolean isUseHosTarget(OhosModuleModel moduleModel) {
        // Targets named "ohosTest" are skipped. The result is true if any remaining target's
        // runtime OS equals "HarmonyOS" exactly, matched case-sensitively. An empty list gives
        // false.
        List<OhosTarget> targetList = moduleModel.getTargetList();
        return targetList.stream()
                .filter(target -> !HosCommonConstant.OHOS_TEST_NAME.equals(target.getName()))
                .map(OhosTarget::getRuntimeOS)
                .anyMatch(runtimeOS -> "HarmonyOS".equals(runtimeOS));
    }

    /**
     * 是否使用HosSdk
     *
     * @param projectModel projectModel
     * @return 是否使用Hos的Sdk
     */
    public static boolean shouldUseHosSdk(ProjectModel projectModel) {
        // A Hos project model that does not support the system standard needs the Hos SDK without
        // checking its modules. projectModel must not be null, because its module list is read
        // next.
        if (projectModel instanceof HosProjectModel && !((HosProjectModel) projectModel).isSupportSystemStandard()) {
            return true;
        }
        List<ModuleModel> moduleModels = projectModel.getModuleModelList();
        // Otherwise the Hos SDK is needed if any OHOS module is an add-on module or uses a
        // HarmonyOS target; other module types do not count.
        return moduleModels.stream()
                .filter(moduleModel -> moduleModel instanceof OhosModuleModel)
                .map(moduleModel -> (OhosModuleModel) moduleModel)
                .anyMatch(moduleModel -> ProjectUtil.isAddOnModule(moduleModel) || isUseHosTarget(moduleModel));
    }
}

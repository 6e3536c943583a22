/*
 * Static helpers for an IntelliJ-platform plugin that work on project models, local.properties
 * files, editors and the project view. findProjectLocation cleans the requested name with
 * sanitizeApplicationName and picks a parent directory from the IDE default or from
 * getProjectLocationParent. It then appends a counter until it finds a directory that does not
 * exist yet. Model lookups chain from getProjectModel, which returns null for null or default
 * projects, into getSelectFileModuleModel and getSelectFileOhosModuleModel, so callers must handle
 * null at each step. openEditors opens each existing file through openEditor and then selects only
 * the last one in the project view through selectEditor, which requires read access. The only
 * shared state is the logger and the name-filter pattern, both static and final.
 */
package com.huawei.deveco.projectmgmt.ohos.utils;

import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.setting.LocalProperties;
import com.huawei.deveco.projectmodel.ohos.cache.bean.ProjectCacheBean;
import com.huawei.deveco.projectmodel.ohos.cache.factory.ProjectCacheBeanFactory;
import com.huawei.deveco.projectmodel.ohos.cache.factory.ProjectInfoCacheFactory;
import com.huawei.deveco.projectmodel.ohos.cache.manager.ProjectCacheManager;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;
import com.huawei.deveco.projectmodel.ohos.sync.SyncState;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.huawei.deveco.projectmodel.ohos.util.UISyntax;
import com.intellij.ide.GeneralSettings;
import com.intellij.ide.RecentProjectsManager;
import com.intellij.ide.impl.ProjectViewSelectInPaneTarget;
import com.intellij.ide.projectView.ProjectView;
import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationGroupManager;
import com.intellij.notification.NotificationType;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ApplicationNamesInfo;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.PathUtil;
import com.intellij.util.SystemProperties;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.jetbrains.annotations.NotNull;

/**
 * 项目工具类定义
 */
public final class CommonProjectUtil {
    private static final Logger LOG = Logger.getInstance(CommonProjectUtil.class);

    /**
     * Matches any single character other than an ASCII letter, digit or underscore;
     * sanitizeApplicationName removes every match, so "My App-1" becomes "MyApp1".
     */
    private static final Pattern DISALLOWED_IN_DOMAIN = Pattern.compile("[^a-zA-Z0-9_]");

    /**
     * 计算项目创建的地址路径
     *
     * @param applicationName 项目名称
     * @return 项目路径
     */
    public static String findProjectLocation(@NotNull String applicationName) {
        String localApplicationName = sanitizeApplicationName(applicationName);
        // Fallback parent, replaced below only when the IDE's default project directory is set and
        // exists on disk.
        File baseDirectory = getProjectLocationParent();
        // What is the default project directory?
        String defaultDirectory = GeneralSettings.getInstance().getDefaultProjectDirectory();
        if (!StringUtil.isEmpty(defaultDirectory)) {
            File p = new File(defaultDirectory);
            if (p.exists()) {
                baseDirectory = p;
            }
        }

        // A name made only of disallowed characters sanitizes to empty, and then the parent
        // directory itself is returned without checking whether it exists.
        if (localApplicationName.equals("")) {
            return baseDirectory.getPath();
        }

        File projectDirectory = new File(baseDirectory, localApplicationName);

        // Suffixes start at 2: if "Demo" exists the candidates are "Demo2", "Demo3" and so on, and
        // the first one not on disk is kept.
        for (int index = 2; projectDirectory.exists(); index++) {
            projectDirectory = new File(baseDirectory, String.format(Locale.ROOT, "%s%d", localApplicationName, index));
        }

        // The canonical form resolves relative segments and links; on IOException the plain path
        // is returned and only a warning is logged.
        try {
            return projectDirectory.getCanonicalPath();
        } catch (IOException e) {
            LOG.warn("get project canonical path error");
            return projectDirectory.getPath();
        }
    }

    /**
     * 获取项目路径
     *
     * @return 项目路径
     */
    public static File getProjectLocationParent() {
        // Last location used for creating a project; empty means none has been recorded.
        String parent = RecentProjectsManager.getInstance().getLastProjectCreationLocation();

        if (StringUtil.isEmpty(parent)) {
            // The product name with spaces removed, plus "Projects", so "My IDE" gives
            // "MyIDEProjects", placed under the path that PathManipulate.getPath returns for the
            // user home.
            String child = ApplicationNamesInfo.getInstance().getFullProductName().replace(" ", "") + "Projects";
            return new File(PathManipulate.getPath(SystemProperties.getUserHome()), child);
        }

        // The stored location uses forward slashes, so they are converted to the platform
        // separator.
        return new File(parent.replace('/', File.separatorChar));
    }

    /**
     * 去除项目名称中字母、数字、下划线以外的字符
     *
     * @param str 项目名称
     * @return 新项目名称
     */
    public static String sanitizeApplicationName(@NotNull String str) {
        return DISALLOWED_IN_DOMAIN.matcher(str).replaceAll("");
    }

    /**
     * 获取当前FileEditor的项目工程集成信息
     *
     * @param project IDE场景的Project对象
     * @return ProjectModel 返回projectmodel工程嵌套模型
     */
    public static ProjectModel getProjectModel(Project project) {
        // The default project is the IDE's template project and has no model, so it is treated
        // like null.
        if (project == null || project.isDefault()) {
            return null;
        }
        return ProjectModelManager.getInstance().getTargetProjectModel(project);
    }

    /**
     * 获取当前IDE选中的项目文件信息
     *
     * @param project IDE项目句柄对象
     * @param virtualFile IDE虚拟文件句柄
     * @return ProjectModel 返回projectmodel model模型类
     */
    public static ModuleModel getSelectFileModuleModel(Project project, VirtualFile virtualFile) {
        if (virtualFile == null) {
            return null;
        }
        // getCanonicalPath can return null; every failing step here returns null rather than
        // throwing.
        String selectedDirectory = virtualFile.getCanonicalPath();
        if (selectedDirectory == null) {
            return null;
        }
        ProjectModel projectModel = getProjectModel(project);
        if (projectModel == null) {
            return null;
        }
        // The module is resolved from the selected file's canonical path, so a file outside every
        // module gives whatever ProjectUtil returns for no match.
        return ProjectUtil.getModuleModelByCanonicalPath(projectModel, selectedDirectory);
    }

    /**
     * 获取当前IDE选中的设备前缀项目文件信息
     *
     * @param project IDE项目句柄对象
     * @param virtualFile IDE虚拟文件句柄
     * @return OhosModuleModel 返回OhosModuleModel model模型类
     */
    public static OhosModuleModel getSelectFileOhosModuleModel(Project project, VirtualFile virtualFile) {
        ModuleModel moduleModel = getSelectFileModuleModel(project, virtualFile);
        // instanceof is false for null as well, so a missing module and a non-Ohos module both
        // yield null.
        if (!(moduleModel instanceof OhosModuleModel)) {
            return null;
        }

        return (OhosModuleModel) moduleModel;
    }

    /**
     * 更新当前IDE中所有项目local.properties属性值
     *
     * @param propertyKey 字段key
     * @param propertyValue 字段value
     * @param shouldUpdateConsumer 可选择性的更新项目local.properties字段
     */
    public static void updateAllProjectLocalProperties(@NotNull String propertyKey, String propertyValue,
            Function<Project, Boolean> shouldUpdateConsumer) {
        // Walks every open project; a non-null predicate skips projects for which it returns
        // false, and an IOException in one project is logged so the remaining projects are still
        // updated.
        ProjectManager projectManager = ProjectManager.getInstance();
        Project[] openProjects = projectManager.getOpenProjects();
        for (Project project : openProjects) {
            try {
                if (shouldUpdateConsumer != null && !shouldUpdateConsumer.apply(project)) {
                    continue;
                }

                LocalProperties localProperties = new LocalProperties(project);
                // A null or empty value deletes the key instead of writing an empty entry.
                if (StringUtil.isEmpty(propertyValue)) {
                    localProperties.removeProperty(propertyKey);
                } else {
                    localProperties.setProperty(propertyKey, propertyValue);
                }

                // Each project's changes are committed before the loop moves to the next project.
                localProperties.commitChanges();
            } catch (IOException e) {
                LOG.warn(String.format(Locale.ROOT, "update local.properties %s fail", propertyKey), e);
            }
        }
    }

    /**
     * 更新当前IDE中所有项目local.properties属性值
     *
     * @param propertyKey 字段key
     * @param propertyValue 字段value
     */
    public static void updateAllProjectLocalProperties(@NotNull String propertyKey, String propertyValue) {
        // A null predicate means every open project is updated.
        updateAllProjectLocalProperties(propertyKey, propertyValue, null);
    }

    /**
     * 删除IDEA的旧版本缓存目录
     *
     * @param projectPath 项目路径
     */
    public static void deleteOldIdeaCaches(String projectPath) {
        // Targets projectPath/.idea/caches; a false result from FileUtil.delete only logs a
        // warning and does not stop the caller.
        Path ideaCachesPath = Paths.get(projectPath, ".idea", "caches");
        if (!FileUtil.delete(ideaCachesPath.toFile())) {
            LOG.warn("Delete .idea caches failed! projectPath: " + projectPath);
        }
    }

    /**
     * 获取当前ApiType。获取失败时，返回默认值
     *
     * @param projectModel projectModel类型
     * @return String 返回对应的ApiType
     */
    public static String getApiType(@NotNull ProjectModel projectModel) {
        // First pass trusts an explicit apiType: the first module in list order declaring
        // "stageMode" or "faMode" decides, and any other value is ignored.
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            String apiType = moduleModel.getApiType();
            if ("stageMode".equals(apiType) || "faMode".equals(apiType)) {
                return apiType;
            }
        }
        // Second pass infers the type from files: src/main/module.json5 means stage mode and is
        // checked before src/main/config.json for the same module, and the first module with
        // either file decides.
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            Path moduleJson5Path = Paths.get(moduleModel.getModulePath(), "src", "main", "module.json5");
            if (moduleJson5Path.toFile().isFile()) {
                return "stageMode";
            }
            Path configJsonPath = Paths.get(moduleModel.getModulePath(), "src", "main", "config.json");
            if (configJsonPath.toFile().isFile()) {
                return "faMode";
            }
        }
        // With no declared type and no marker file, including an empty module list, stage mode is
        // the default.
        return "stageMode";
    }

    /**
     * 拼接List集合
     *
     * @param list 集合
     * @return 拼接结果
     */
    public static String listToString(List<String> list) {
        // Null or empty gives "", a single item is returned unchanged, and two items give "a and
        // b".
        if (list == null || list.size() == 0) {
            return "";
        }

        if (list.size() == 1) {
            return list.get(0);
        }

        StringBuilder builder = new StringBuilder();
        if (list.size() == 2) {
            return builder.append(list.get(0)).append(" and ").append(list.get(1)).toString();
        }

        // For three or more items, commas without spaces separate all but the last pair, which is
        // joined by " and ": ["a","b","c"] gives "a,b and c".
        for (int i = 0; i < list.size(); i++) {
            builder.append(list.get(i));
            if (i < (list.size() - 2)) {
                builder.append(",");
            } else if (i == (list.size() - 2)) {
                builder.append(" and ");
            }
        }

        return builder.toString();
    }

    /**
     * 判断是否只支持智能穿戴
     *
     * @param deviceTypes 设备列表
     * @return true/false
     */
    public static boolean isOnlyWearable(List<String> deviceTypes) {
        // True only for exactly one entry equal to the wearable device id; null, empty or longer
        // lists return false even if every entry is wearable.
        if (deviceTypes != null && deviceTypes.size() == 1) {
            return DeviceType.WEARABLE.getDeviceId().equals(deviceTypes.get(0));
        }
        return false;
    }

    /**
     * 是否包含免安装模块
     *
     * @param projectModel projectModel模型
     * @return true/false
     */
    @Deprecated
    public static boolean getInstallationFree(ProjectModel projectModel) {
        if (projectModel == null) {
            return false;
        }

        // Only OhosModuleModel instances are consulted; the first one reporting installation free
        // makes the result true.
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            if (moduleModel instanceof OhosModuleModel) {
                if (moduleModel.getInstallationFree()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 获取项目ide缓存版本信息
     *
     * @param projectModel projectModel模型
     * @return OHOS项目的project.ide.version 缓存版本值
     */
    public static String getProjectCacheIdeVersion(@NotNull OhosProjectModel projectModel) {
        // The info-cache factory's id selects which cached bean ProjectCacheManager returns for
        // this project.
        ProjectCacheBeanFactory factory = new ProjectInfoCacheFactory();
        ProjectCacheBean projectCacheBean = ProjectCacheManager.getInstance().getProjectCacheBean(projectModel,
                factory.getId());
        if (projectCacheBean == null) {
            return "";
        }

        // A missing bean or missing JSON gives "", but JSON without the "project.ide.version" key
        // gives null from fastjson's getString.
        JSONObject jsonBean = projectCacheBean.getJsonBean();
        if (jsonBean != null) {
            return jsonBean.getString("project.ide.version");
        }

        return "";
    }

    /**
     * 输出导入的结果
     *
     * @param groupId 分组
     * @param project 项目
     * @param title 标题
     * @param msg 内容
     * @param type 消息类型
     */
    public static void showImportResult(String groupId, Project project, String title, String msg,
            NotificationType type) {
        // Precondition: groupId must name a registered notification group, because the group is
        // used directly to create the notification.
        Notification notification = NotificationGroupManager.getInstance().getNotificationGroup(groupId)
                .createNotification(title, msg, type);
        notification.notify(project);
    }

    /**
     * 获取支持特定端模块集合
     *
     * @param projectModel 项目模型
     * @param devices 设备列表
     * @return 特征模块的entry模块集合
     */
    public static List<ModuleModel> getEntriesForFeatureModuleList(ProjectModel projectModel, List<String> devices) {
        // devices must be non-null; a null model or an empty device list gives an empty list.
        if (projectModel == null || devices.isEmpty()) {
            return Collections.emptyList();
        }
        List<ModuleModel> moduleModelList = projectModel.getModuleModelList();
        if (CollectionUtils.isEmpty(moduleModelList)) {
            return Collections.emptyList();
        }
        // Keeps "entry" modules whose device list shares at least one device with devices, so an
        // entry with ["phone","tablet"] matches devices ["tablet"].
        return moduleModelList.stream()
                .filter(module -> "entry".equals(module.getModuleType()))
                .filter(module -> !Collections.disjoint(module.getDeviceTypeList(), devices))
                .collect(Collectors.toList());
    }

    /**
     * 获取entry模块的所有设备类型
     *
     * @param projectModel 项目模型
     * @return deviceTypeList
     */
    public static Set<String> getEntryDeviceSet(ProjectModel projectModel) {
        if (projectModel == null) {
            return Collections.emptySet();
        }
        // Union of device types over all "entry" modules; the HashSet drops duplicates and does
        // not keep order.
        Set<String> entryDeviceSet = new HashSet<>();
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            if ("entry".equals(moduleModel.getModuleType())) {
                entryDeviceSet.addAll(moduleModel.getDeviceTypeList());
            }
        }
        return entryDeviceSet;
    }

    /**
     * 判断当前IDE选中的目录路径是否为build或测试目录
     *
     * @param selectedDirectory 当前选中项目的路径
     * @param moduleModel model模型类
     * @return true/false true，为build或测试目录路径；false，不为build或测试目录路径
     */
    public static boolean isBuildOrTestPath(VirtualFile selectedDirectory, ModuleModel moduleModel) {
        if (selectedDirectory == null || moduleModel == null) {
            return false;
        }
        String projectPath = moduleModel.getProjectModel().getProjectPath();
        String selectedDir = selectedDirectory.getCanonicalPath();
        if (StringUtil.isEmpty(projectPath) || StringUtil.isEmpty(selectedDir)) {
            return false;
        }

        // Module paths are converted to forward slashes so they can be compared with the canonical
        // path of the selected file, which uses forward slashes.
        String moduleDir = PathUtil.toSystemIndependentName(moduleModel.getModulePath());
        String buildDir = PathUtil.toSystemIndependentName(Paths.get(moduleDir, "build")
                .toString());
        String testPath = PathUtil.toSystemIndependentName(Paths.get(moduleDir, "src",
                "test").toString());
        String ohosTestPath = PathUtil.toSystemIndependentName(Paths.get(moduleDir, "src",
                "ohosTest").toString());

        // Uses substring containment, so a selection at or below build, src/test or src/ohosTest
        // of this module matches.
        return selectedDir.contains(buildDir) || selectedDir.contains(testPath)
            || selectedDir.contains(ohosTestPath);
    }

    /**
     * 打开editor
     *
     * @param project IDE项目上下文
     * @param files 文件列表
     */
    public static void openEditors(@NotNull Project project, @NotNull Collection<File> files) {
        if (CollectionUtils.isEmpty(files) || files.isEmpty()) {
            return;
        }
        // Remembers the last file that resolved, so only that one is selected in the project view
        // after all editors are open.
        VirtualFile last = null;
        for (File file : files) {
            if (!file.exists()) {
                continue;
            }
            // Refreshing the file system lets newly written files be found; files missing on disk
            // or not resolved are skipped silently.
            VirtualFile vFile = VfsUtil.findFileByIoFile(file, true);
            if (vFile != null) {
                openEditor(project, vFile);
                last = vFile;
            }
        }
        if (last != null) {
            selectEditor(project, last);
        }
    }

    /**
     * 在当前项目视图中定位并选中文件
     *
     * @param project IDE项目上下文
     * @param file 虚拟文件
     */
    public static void selectEditor(Project project, VirtualFile file) {
        // Must run with read access, because the PSI lookup below requires it.
        ApplicationManager.getApplication().assertReadAccessAllowed();
        PsiFile psiFile = PsiManager.getInstance(project).findFile(file);
        if (psiFile != null) {
            // Nothing happens when the file has no PSI file or no project view pane is current.
            AbstractProjectViewPane currentPane = ProjectView.getInstance(project).getCurrentProjectViewPane();
            if (currentPane != null) {
                final ProjectViewSelectInPaneTarget target = new ProjectViewSelectInPaneTarget(project,
                        currentPane, true);
                // Selects the file in the current pane without requesting focus.
                target.select(psiFile, false);
            }
        }
    }

    /**
     * 打开editor
     *
     * @param project IDE项目上下文
     * @param vFile 虚拟文件
     */
    public static void openEditor(@NotNull Project project, @NotNull VirtualFile vFile) {
        // 打开editor
        OpenFileDescriptor descriptor = new OpenFileDescriptor(project, vFile);
        // Passing true moves focus to the opened editor.
        FileEditorManager.getInstance(project).openEditor(descriptor, true);
    }

    /**
     * 同步是否完成
     *
     * @param project IDE项目上下文
     * @return 同步是否完成
     */
    public static boolean isSyncFinished(Project project) {
        if (project == null) {
            return false;
        }
        // A null project counts as not finished; otherwise sync is finished when SyncState reports
        // no sync in progress.
        return !SyncState.getInstance(project).isInSyncProcess();
    }

    /**
     * 获取指定模块main目录下指定文件夹下的子目录名
     *
     * @param moduleModel 当前模块
     * @return list
     */
    public static List<String> getDirectoryList(@NotNull ModuleModel moduleModel) {
        // The source subfolder is chosen from the module language by UISyntax.
        return getDirectoryList(moduleModel, UISyntax.getUISyntaxSrcPath(moduleModel.getLanguage()));
    }

    /**
     * 获取指定模块main目录下指定文件夹下的子目录名
     *
     * @param moduleModel 当前模块
     * @param languagePath 指定文件夹路径
     * @return list
     */
    public static List<String> getDirectoryList(@NotNull ModuleModel moduleModel, String languagePath) {
        // Looks under module/src/main/languagePath; a missing path or a regular file gives an
        // empty list.
        Path path = Paths.get(moduleModel.getModulePath(), "src", "main",
                languagePath);
        VirtualFile fileByNioFile = LocalFileSystem.getInstance().findFileByNioFile(path);
        if (fileByNioFile == null || !fileByNioFile.isDirectory()) {
            return Collections.emptyList();
        }
        // Returns names of immediate child directories only, in getChildren order; files and
        // deeper levels are dropped.
        return Arrays.stream(fileByNioFile.getChildren())
                .filter(VirtualFile::isDirectory)
                .map(VirtualFile::getName)
                .collect(Collectors.toList());
    }

    /**
     * 判断模块是否配置了OpenHarmony目标机类型
     *
     * @param moduleModel ohos模块模型
     * @return 是否有OpenHarmony类型的目标机
     */
    public static boolean hasOhosTarget(OhosModuleModel moduleModel) {
        List<OhosTarget> targetList = moduleModel.getTargetList();
        // Ignores the target named "ohosTest"; any other target with an empty runtime OS or
        // "OpenHarmony" makes the result true, and an empty target list gives false.
        return targetList.stream()
                .filter(target -> !"ohosTest".equals(target.getName()))
                .map(OhosTarget::getRuntimeOS)
                .anyMatch(runtimeOS -> StringUtil.isEmpty(runtimeOS)
                        || "OpenHarmony".equals(runtimeOS));
    }

    /**
     * 判断是否使用OH SDK配置
     *
     * @param projectModel 当前项目
     * @return true：使用OH SDK配置；false：使用Hos SDK配置
     */
    public static boolean shouldUseOhosSdk(ProjectModel projectModel) {
        if (!(projectModel instanceof OhosProjectModel)) {
            return false;
        }
        List<ModuleModel> moduleModels = projectModel.getModuleModelList();
        // True as soon as one Ohos module is not an add-on or has an OpenHarmony target; a
        // non-Ohos project model, no Ohos modules, or only add-ons without such targets give
        // false.
        return moduleModels.stream()
                .filter(moduleModel -> moduleModel instanceof OhosModuleModel)
                .map(moduleModel -> (OhosModuleModel) moduleModel)
                .anyMatch(moduleModel -> !ProjectUtil.isAddOnModule(moduleModel) || hasOhosTarget(moduleModel));
    }
}

/*
 * Resolves a file path to the project module that contains it, returns project and module paths
 * with forward slashes, and classifies projects as add-on, atomic-service, hvigor or
 * device-and-cloud layouts. It also locates the CloudProgram module file and collects runtimeOS
 * values from build-profile.json5 files. getRuntimeOSSet(VirtualFile) checks the hvigor markers,
 * reads module source paths from the root profile through ProjectBuildProfileJson5Parser, then
 * hands them to the private overload, which reads each module's targets. isDeviceCloudProject
 * calls isHvigorProject on both the container folder and its Application child. The only shared
 * state is the logger, and the canonical-path lookup is synchronized on the class.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.parser.ProjectBuildProfileJson5Parser;
import com.huawei.deveco.projectmodel.ohos.model.parser.ProjectBuildProfileJson5Parser.ModuleInfo;
import com.huawei.deveco.projectmodel.ohos.sync.OhosSyncInvoker;
import com.intellij.json.psi.JsonArray;
import com.intellij.json.psi.JsonObject;
import com.intellij.json.psi.JsonValue;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Tool class for project info
 */
public class ProjectUtil {
    /**
     * Receives warnings from the hidden-file check and from missing or malformed JSON in build
     * profiles; none of these warnings stop processing.
     */
    private static final Logger LOGGER = Logger.getInstance(ProjectUtil.class);

    /**
     * Get ModuleModel instance by Canonical Path.
     *
     * @param projectModel project model
     * @param path module canonical path
     * @return ModuleModel instance
     */
    public static synchronized ModuleModel getModuleModelByCanonicalPath(@NotNull ProjectModel projectModel,
        @NotNull String path) {
        // Records the length of the longest module directory prefix matched so far, so a nested
        // module beats its enclosing one.
        int matchedLength = 0;
        ModuleModel matchedModuleModel = null;
        // Backslashes become forward slashes so that Windows-style input can be compared with the
        // module paths, which the comparison expects to use forward slashes.
        final String comparePath = path.replace("\\", "/");
        for (final ModuleModel module : projectModel.getModuleModelList()) {
            // An exact match with a module root returns that module at once, without looking at
            // longer prefixes.
            if (module.getModulePath().equals(comparePath)) {
                // 模块的完整路径等于目标路径
                matchedModuleModel = module;
                break;
            }

            // The trailing slash stops sibling prefixes from matching: "/p/entry2/x" does not
            // start with "/p/entry/". For modules "/p/a" and "/p/a/b" and path "/p/a/b/c.ts", both
            // prefixes match, but "/p/a/b/" (length 7) beats "/p/a/" (length 5).
            final String moduleDirectoryPath = module.getModulePath() + "/";
            if (comparePath.startsWith(moduleDirectoryPath) && moduleDirectoryPath.length() > matchedLength) {
                // 目标路径位于模块路径下，取最长匹配
                matchedModuleModel = module;
                matchedLength = moduleDirectoryPath.length();
            }
        }
        // Only on Windows, and only when the case-sensitive pass found nothing, the lookup is
        // retried ignoring case.
        if (matchedModuleModel == null && SystemInfoRt.isWindows) {
            matchedModuleModel = getModuleModelByWindowsPath(projectModel, path);
        }
        return matchedModuleModel;
    }

    /**
     * Runs the same longest-prefix search, but lowercases both the path and the module directory
     * with the ENGLISH locale so that results do not depend on the user's locale rules.
     */
    private static ModuleModel getModuleModelByWindowsPath(@NotNull ProjectModel projectModel, String path) {
        int matchedLength = 0;
        ModuleModel matchedModuleModel = null;
        final String comparePath = path.replace("\\", "/").toLowerCase(Locale.ENGLISH);
        for (final ModuleModel module : projectModel.getModuleModelList()) {
            if (module.getModulePath().equalsIgnoreCase(comparePath)) {
                // 模块的完整路径等于目标路径
                matchedModuleModel = module;
                break;
            }

            final String moduleDirectoryPath = (module.getModulePath() + "/").toLowerCase(Locale.ENGLISH);
            if (comparePath.startsWith(moduleDirectoryPath) && moduleDirectoryPath.length() > matchedLength) {
                // 目标路径位于模块路径下，取最长匹配
                matchedModuleModel = module;
                matchedLength = moduleDirectoryPath.length();
            }
        }
        return matchedModuleModel;
    }

    /**
     * Get project path
     *
     * @param project project
     * @return project path String
     */
    public static String getProjectPath(Project project) {
        // A null or empty base path yields "" rather than null.
        String basePath = project.getBasePath();
        if (StringUtil.isEmpty(basePath)) {
            return "";
        } else {
            try {
                // The canonical form removes ".." segments and resolves links where the file
                // system allows it. If that throws IOException, the raw base path is still
                // returned, converted to forward slashes.
                basePath = Paths.get(basePath).toFile().getCanonicalPath();
                return FileUtil.toSystemIndependentName(basePath);
            } catch (IOException exception) {
                return FileUtil.toSystemIndependentName(basePath);
            }
        }
    }

    /**
     * Get project path of ProjectModel
     *
     * @param projectModel project model
     * @return project path String
     */
    public static String getProjectPath(ProjectModel projectModel) {
        if (projectModel == null) {
            return "";
        }
        String path = projectModel.getProjectPath();
        if (StringUtil.isEmpty(path)) {
            return "";
        } else {
            // Returns "" when the model is null or its path is empty; otherwise converts the path
            // to forward slashes.
            return FileUtil.toSystemIndependentName(path);
        }
    }

    /**
     * Get module path of ModuleModel
     *
     * @param moduleModel module model
     * @return module path String
     */
    public static String getModulePath(ModuleModel moduleModel) {
        if (moduleModel == null) {
            return "";
        }
        String path = moduleModel.getModulePath();
        if (StringUtil.isEmpty(path)) {
            return "";
        } else {
            // Same rule as the project-model overload: "" for a null or empty path, otherwise
            // forward slashes.
            return FileUtil.toSystemIndependentName(path);
        }
    }

    /**
     * Determine whether the addon-plugin is supported
     *
     * @return true/false
     */
    public static boolean isAddOnPluginSupport() {
        // True only when the extension point has at least two registered handlers.
        return OhosSyncInvoker.PROJECT_MODEL_HANDLER_EP_LIST.getExtensionList().size() > 1;
    }

    /**
     * Determine whether the project is plugin project.
     *
     * @param projectModel project model
     * @return true: plugin false: No plugin
     */
    public static boolean isAddOnProject(OhosProjectModel projectModel) {
        if (projectModel == null) {
            return false;
        }
        // Only entry-type modules that are OhosModuleModel instances are checked; any one whose
        // default target runs on HarmonyOS marks the whole project as add-on.
        return projectModel.getModuleModelList().stream()
            .filter(moduleModel -> moduleModel instanceof OhosModuleModel)
            .filter(moduleModel -> ModuleType.ENTRY.toString().equals(moduleModel.getModuleType()))
            .map(moduleModel -> (OhosModuleModel) moduleModel)
            .anyMatch(ProjectUtil::isAddOnModule);
    }

    /**
     * Determine whether the project is atomic service.
     *
     * @param projectModel project model
     * @return true: atomic service
     */
    public static boolean isAtomicService(ProjectModel projectModel) {
        if (projectModel == null) {
            return false;
        }
        if (projectModel instanceof OhosProjectModel) {
            OhosProjectModel ohosProjectModel = (OhosProjectModel) projectModel;
            // In stage mode the answer comes from the bundle type alone. Other modes, and models
            // that are not OhosProjectModel, fall through to scanning the modules for the
            // installationFree flag.
            if ("stageMode".equals(getApiType(ohosProjectModel))) {
                return "atomicService".equals(ohosProjectModel.getBundleType());
            }
        }
        for (ModuleModel moduleModel : projectModel.getModuleModelList()) {
            if (moduleModel.getInstallationFree() == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Determine whether the module is plugin module.
     *
     * @param moduleModel module model
     * @return true: plugin false: No plugin
     */
    public static boolean isAddOnModule(OhosModuleModel moduleModel) {
        if (moduleModel == null) {
            return false;
        }

        // Only the target named "default" counts. Its runtimeOS is compared ignoring case, so
        // "harmonyos" also matches.
        return moduleModel.getTargetList().stream()
            .filter(ohosTarget -> "default".equals(ohosTarget.getName()))
            .anyMatch(ohosTarget -> "HarmonyOS".equalsIgnoreCase(ohosTarget.getRuntimeOS()));
    }

    /**
     * Determine whether the project is hvigor project
     *
     * @param projectPath project path
     * @return true: hvigor project
     */
    public static boolean isHvigorProject(String projectPath) {
        if (StringUtil.isEmpty(projectPath)) {
            return false;
        }
        // A hvigor root needs hvigorfile.js or hvigorfile.ts, plus build-profile.json5, each a
        // regular file directly in that folder; a directory with one of these names does not
        // count.
        File hvigorFileJs = Paths.get(projectPath, "hvigorfile.js").toFile();
        File hvigorFileTs = Paths.get(projectPath, "hvigorfile.ts").toFile();
        File buildProfile = Paths.get(projectPath, "build-profile.json5").toFile();

        return ((hvigorFileJs.isFile() || hvigorFileTs.isFile()) && buildProfile.isFile());
    }

    /**
     * Determine whether the project is hvigor project
     *
     * @param projectRootFile project root file
     * @return true: hvigor project
     */
    public static boolean isHvigorProject(VirtualFile projectRootFile) {
        if (projectRootFile == null) {
            return false;
        }
        // A null canonical path reaches the String overload, which treats it as empty and returns
        // false.
        return isHvigorProject(projectRootFile.getCanonicalPath());
    }

    /**
     * Determine whether the project is device & cloud project.
     *
     * @param project project
     * @return true: device & cloud project
     */
    public static boolean isDeviceCloudProject(Project project) {
        if (project == null || project.getBasePath() == null) {
            return false;
        }
        // The folder is looked up without refreshing the virtual file system, so a folder it does
        // not yet know about gives null, which the overload rejects.
        VirtualFile projectFile = VfsUtil.findFile(Paths.get(project.getBasePath()), false);
        return isDeviceCloudProject(projectFile);
    }

    /**
     * Determine whether the project is device & cloud project.
     *
     * @param selectFile selectFile
     * @return true: device & cloud project
     */
    public static boolean isDeviceCloudProject(VirtualFile selectFile) {
        if (selectFile == null) {
            return false;
        }
        VirtualFile deviceCloudProjectFile = selectFile;
        // When the selected folder is itself the hvigor project, the layout check moves up to its
        // parent, which is expected to contain both halves.
        if (isHvigorProject(selectFile)) {
            deviceCloudProjectFile = selectFile.getParent();
        }
        // Counts visible children, files and folders alike. A child is excluded if the OS marks it
        // hidden or its name starts with a dot. If the hidden check fails, the child is logged and
        // left out of the count.
        long folderCount = Arrays.stream(deviceCloudProjectFile.getChildren())
            .filter(virtualFile -> {
                if (virtualFile == null) {
                    return false;
                }
                try {
                    return !Files.isHidden(virtualFile.toNioPath()) && !virtualFile.getName().startsWith(".");
                } catch (IOException exception) {
                    LOGGER.warn("Files.isHidden failed. " + exception.getMessage());
                    return false;
                } catch (SecurityException | UnsupportedOperationException exception) {
                    LOGGER.warn("Files.isHidden failed. " + exception.getMessage());
                    return false;
                }
            })
            .count();
        // The container must hold exactly two visible entries. Any extra visible file or folder
        // rejects the layout.
        if (folderCount != 2) {
            return false;
        }
        VirtualFile deviceDir = deviceCloudProjectFile.findChild("Application");
        VirtualFile cloudDir = deviceCloudProjectFile.findChild("CloudProgram");
        // Both Application and CloudProgram must exist as directories.
        if (deviceDir == null || !deviceDir.isDirectory() || cloudDir == null || !cloudDir.isDirectory()) {
            return false;
        }
        // The Application folder must itself pass the hvigor marker check for the layout to count
        // as device-and-cloud.
        return isHvigorProject(deviceDir.getCanonicalPath());
    }

    /**
     * Determine whether the psiElement is under cloud project.
     *
     * @param psiElement psiElement
     * @return true: under cloud project
     */
    public static boolean isUnderCloudProject(PsiElement psiElement) {
        if (psiElement == null) {
            return false;
        }
        Project project = psiElement.getProject();
        if (project.getBasePath() == null) {
            return false;
        }
        Module module = ModuleUtil.findModuleForPsiElement(psiElement);
        if (module == null) {
            return false;
        }
        // The CloudProgram folder is looked for next to the project base directory, not inside it.
        String cloudProgramPath = Paths.get(project.getBasePath()).getParent().resolve("CloudProgram").toString();
        String cloudProgramImlPath = getCloudProjectImlPath(cloudProgramPath);
        if (StringUtil.isEmpty(cloudProgramImlPath)) {
            return false;
        }
        // The element's module belongs to the cloud project only when its module file path equals
        // CloudProgram/.idea/CloudProgram.iml, compared with forward slashes.
        return cloudProgramImlPath.equals(PathUtil.toSystemIndependentName(module.getModuleFilePath()));
    }

    /**
     * Get cloud project path.
     *
     * @param project project
     * @return cloud project path
     */
    @Nullable
    public static String getCloudProjectPath(Project project) {
        if (project == null || project.getBasePath() == null) {
            return null;
        }
        Module[] modules = ModuleManager.getInstance(project).getModules();
        // Returns null unless the project has at least three modules.
        if (modules.length <= 2) {
            return null;
        }
        String cloudProgramPath = Paths.get(project.getBasePath()).getParent().resolve("CloudProgram").toString();
        String cloudProgramImlPath = getCloudProjectImlPath(cloudProgramPath);
        if (StringUtil.isEmpty(cloudProgramImlPath)) {
            return null;
        }
        // When a module's file matches the expected iml path, the CloudProgram directory path
        // itself is returned, in the form Path.toString produces, rather than the iml path.
        for (final Module module : modules) {
            if (cloudProgramImlPath.equals(PathUtil.toSystemIndependentName(module.getModuleFilePath()))) {
                return cloudProgramPath;
            }
        }

        return null;
    }

    /**
     * Get cloud project iml path.
     *
     * @param cloudProgramPath cloud project path
     * @return cloud project iml path
     */
    @Nullable
    public static String getCloudProjectImlPath(String cloudProgramPath) {
        if (StringUtil.isEmpty(cloudProgramPath)) {
            return null;
        }
        // Builds the path "<cloudProgramPath>/.idea/CloudProgram.iml" and converts it to forward
        // slashes so it can be compared with module file paths.
        final Path cloudProgramImlPath = Paths.get(cloudProgramPath, ".idea", "CloudProgram.iml");
        return PathUtil.toSystemIndependentName(cloudProgramImlPath.toString());
    }

    /**
     * Get packageType using compileSdkVersion
     * @param projectModel projectModel
     * @return packageType
     */
    public static PackageType getPackageType(@NotNull ProjectModel projectModel) {
        // compileSdkVersion 8 or lower gives NPM, and 9 or higher gives OHPM; for example, 8 gives
        // NPM and 9 gives OHPM.
        if (projectModel.getCompileSdkVersion() < 9) {
            return PackageType.NPM;
        }
        return PackageType.OHPM;
    }

    /**
     * Get runtimeOS Set using projectRootFile.
     *
     * @param projectRootFile project root file
     * @return runtimeOS set
     */
    public static Set<String> getRuntimeOSSet(VirtualFile projectRootFile) {
        // Returns an empty, immutable set unless the root has the hvigor marker files.
        if (!isHvigorProject(projectRootFile)) {
            return Collections.emptySet();
        }
        String projectPath = projectRootFile.getCanonicalPath();
        if (StringUtil.isEmpty(projectPath)) {
            return Collections.emptySet();
        }
        // The default project gives a PSI context for reading the JSON files, so the folder does
        // not need to be open as a project.
        final Project project = ProjectManager.getInstance().getDefaultProject();
        final JsonObject buildProfileJson5Object = PsiJsonFileUtil.findPsiFileJsonObject(project,
                Paths.get(projectPath, "build-profile.json5"));
        if (buildProfileJson5Object == null) {
            LOGGER.warn("build profile json5 object is null");
            return Collections.emptySet();
        }
        // The root profile supplies each module's srcPath, and those directories are where the
        // module build-profile.json5 files are read.
        List<ModuleInfo> moduleInfos = ProjectBuildProfileJson5Parser.getInstance(projectPath)
                .parserBuildProfileModuleInfo(buildProfileJson5Object);
        List<String> modulePaths = moduleInfos.stream().map(ModuleInfo::getSrcPath).collect(Collectors.toList());
        return getRuntimeOSSet(project, modulePaths);
    }

    /**
     * Get apiType of the OhosProjectModel
     *
     * @param ohosProjectModel ohos project model
     * @return apiType
     */
    public static String getApiType(OhosProjectModel ohosProjectModel) {
        // The first module with a non-empty apiType decides, in list order; "" means no module
        // declared one.
        for (ModuleModel moduleModel : ohosProjectModel.getModuleModelList()) {
            String apiType = moduleModel.getApiType();
            if (StringUtil.isNotEmpty(apiType)) {
                return apiType;
            }
        }
        return "";
    }

    private static Set<String> getRuntimeOSSet(Project project, List<String> modulePaths) {
        Set<String> targetSet = new HashSet<>();
        // A null or empty path list gives a new empty HashSet, which callers can add to.
        if (modulePaths == null || modulePaths.isEmpty()) {
            return targetSet;
        }

        // Collect runtimeOS of every module target except ohosTest
        for (String modulePath : modulePaths) {
            // If a module's profile is missing, or has no "targets" array, the module is logged
            // and skipped, and the rest are still read.
            JsonObject buildProfileJson5Object = PsiJsonFileUtil.findPsiFileJsonObject(project,
                    Paths.get(modulePath, "build-profile.json5"));
            if (buildProfileJson5Object == null) {
                LOGGER.warn("module build profile json5 object is null");
                continue;
            }
            JsonArray targetJsonArray = PsiJsonFileUtil.getPsiJsonArray(buildProfileJson5Object, "targets");
            if (targetJsonArray == null) {
                LOGGER.warn("module target JsonArray is null");
                continue;
            }
            for (JsonValue value : targetJsonArray.getValueList()) {
                // Entries in the targets array that are not objects are skipped one at a time.
                if (!(value instanceof JsonObject)) {
                    LOGGER.warn("module target value is not JsonObject");
                    continue;
                }
                String name = PsiJsonFileUtil.getPsiJsonString((JsonObject) value, "name");
                // Test targets are left out, so their runtimeOS never enters the result.
                if ("ohosTest".equals(name)) {
                    continue;
                }
                String runtimeOS = PsiJsonFileUtil.getPsiJsonString((JsonObject) value, "runtimeOS");
                // Empty values are dropped, and the set collapses duplicates. For example, targets
                // default(HarmonyOS), ohosTest(OpenHarmony) and a second HarmonyOS target give
                // {HarmonyOS}.
                if (StringUtil.isNotEmpty(runtimeOS)) {
                    targetSet.add(runtimeOS);
                }
            }
        }
        return targetSet;
    }
}

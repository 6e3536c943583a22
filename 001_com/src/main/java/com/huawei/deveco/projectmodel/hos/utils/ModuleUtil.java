/*
 * Resolves facts about IDE modules: the module directory, taken from its first content root;
 * resource folders under src/main or src/test; the project-model ModuleModel for a module; and
 * which entry modules support a device type. getModulePath and getModuleModel both start from
 * getModuleRootVirtualFile. getModuleResourcePath builds on getModulePath, and
 * getModuleResourceFile builds on that path. Disposed, null or rootless modules give empty
 * strings, empty Optionals or empty arrays instead of exceptions.
 */
package com.huawei.deveco.projectmodel.hos.utils;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.huawei.deveco.projectmodel.ohos.model.ModuleModelManager;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModel;
import com.huawei.deveco.projectmodel.ohos.model.ProjectModelManager;
import com.huawei.deveco.projectmodel.ohos.util.DeviceType;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ModuleUtil {
    public static final String FD_SRC = "src";
    public static final String FD_MAIN = "main";
    public static final String FD_TEST = "test";
    public static final String FD_JS = "js";
    public static final String FD_JAVA = "java";
    private static final String FD_RESOURCE = "resources";
    private static final Logger LOGGER = Logger.getInstance(ModuleUtil.class);
    /**
     * Returned in place of null, so callers can test results with StringUtil.isEmpty.
     */
    private static final String EMPTY_STRING = "";
    /**
     * Compared case-insensitively against ModuleModel.getModuleType, so "Entry" also matches.
     */
    private static final String ENTRY_MODULE_TYPE = "entry";

    /**
     * getModuleResourcePath
     *
     * @param module      Module
     * @param resourceType ResourceType
     * @return Optional<String>
     */
    public static Optional<String> getModuleResourcePath(@NotNull Module module, ModuleUtil.ResourceType resourceType) {
        if (module.isDisposed()) {
            return Optional.empty();
        }

        // This path is empty when the module has no content root, and then there is no resource
        // folder to point at.
        String modulePath = getModulePath(module);
        if (StringUtil.isEmpty(modulePath)) {
            return Optional.empty();
        }

        String typePath;
        // Switching on a null resourceType throws NullPointerException, so callers must pass a
        // value. Every value except TEST_RESOURCES, including MAIN_RESOURCES, falls to the main
        // folder.
        switch (resourceType) {
            case TEST_RESOURCES:
                typePath = FD_TEST;
                break;
            default:
                typePath = FD_MAIN;
                break;
        }
        // For example, root "/work/app/entry" with TEST_RESOURCES gives
        // "/work/app/entry/src/test/resources".
        String resourcePath = modulePath + File.separator + FD_SRC + File.separator +
                typePath + File.separator + FD_RESOURCE;
        // The File.separator joins become forward slashes here, so Windows paths take the same
        // form as the VFS paths.
        return Optional.of(FileUtil.toSystemIndependentName(resourcePath));
    }

    /**
     * getModuleResourceFile
     *
     * @param module      Module
     * @param resourceType ResourceType
     * @return Optional<VirtualFile>
     */

    public static Optional<VirtualFile> getModuleResourceFile(@NotNull Module module, ModuleUtil.ResourceType resourceType) {
        if (module.isDisposed()) {
            return Optional.empty();
        }

        Optional<String> resourcePath = getModuleResourcePath(module, resourceType);
        if (resourcePath.isEmpty()) {
            return Optional.empty();
        }

        // Refreshing before the lookup lets a folder created on disk since the last VFS scan be
        // found. The call yields null when the folder does not exist, hence ofNullable.
        VirtualFile resourceVirtualFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(resourcePath.get());

        return Optional.ofNullable(resourceVirtualFile);
    }

    /**
     * getModuleDependencies
     *
     * @param module Module
     * @return Module[]
     */
    public static Module[] getModuleDependencies(@NotNull Module module) {
        if (module.isDisposed()) {
            return new Module[0];
        }

        ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
        // Returns the modules that this module's order entries depend on.
        return moduleRootManager.getDependencies();
    }

    /**
     * getModulePath
     *
     * @param module Module
     * @return String
     */
    public static String getModulePath(Module module) {
        if (module == null || module.isDisposed()) {
            return EMPTY_STRING;
        }

        VirtualFile moduleRootVirtualFile = getModuleRootVirtualFile(module);
        if (moduleRootVirtualFile == null) {
            return EMPTY_STRING;
        }

        String modulePath = moduleRootVirtualFile.getCanonicalPath();
        // A null or empty canonical path is folded into EMPTY_STRING, so callers deal with one
        // empty value.
        return StringUtil.isEmpty(modulePath) ? EMPTY_STRING : modulePath;
    }

    /**
     * getModuleModel
     *
     * @param module Module
     * @return Optional<ModuleModel>
     */
    public static Optional<ModuleModel> getModuleModel(Module module) {
        if (module == null || module.isDisposed()) {
            return Optional.empty();
        }

        VirtualFile moduleRootVirtualFile = getModuleRootVirtualFile(module);
        if (moduleRootVirtualFile == null) {
            return Optional.empty();
        }

        String modulePath = moduleRootVirtualFile.getCanonicalPath();
        if (StringUtil.isEmpty(modulePath)) {
            return Optional.empty();
        }

        // The model manager is queried with a slash-normalized path, the same form that
        // getModuleResourcePath produces.
        ModuleModel targetModuleModel = ModuleModelManager.getInstance().getTargetModuleModel(
                FileUtil.toSystemIndependentName(modulePath));

        return Optional.ofNullable(targetModuleModel);
    }

    /**
     * getTargetDeviceEntryModule
     *
     * @param project Project
     * @param deviceType String
     * @return List<Module>
     */
    public static List<Module> getTargetDeviceEntryModule(Project project, String deviceType) {
        List<Module> targetModuleList = new ArrayList<>();

        // A default project, a missing project or a blank device type gives an empty, mutable
        // list.
        if (project == null || project.isDefault() || StringUtil.isEmpty(deviceType)) {
            return targetModuleList;
        }

        ProjectModel targetProjectModel = ProjectModelManager.getInstance().getTargetProjectModel(project);
        if (targetProjectModel == null) {
            return targetModuleList;
        }

        boolean isHarmonyOSProject = ProjectUtil.isHarmonyOSProject(targetProjectModel);
        String targetDeviceType = deviceType;
        if (isHarmonyOSProject) {
            // In HarmonyOS projects the DEFAULT device id is treated as the PHONE id. A request
            // for DEFAULT is therefore rewritten to PHONE, and it matches modules that list either
            // id.
            targetDeviceType = DeviceType.DEFAULT.getDeviceId().equalsIgnoreCase(deviceType) ? DeviceType.PHONE.getDeviceId() : deviceType;
        }
        for (Module module : ModuleManager.getInstance(project).getModules()) {
            Optional<ModuleModel> moduleModelOptional = getModuleModel(module);
            if (moduleModelOptional.isEmpty()) {
                continue;
            }

            ModuleModel moduleModel = moduleModelOptional.get();
            if (!ENTRY_MODULE_TYPE.equalsIgnoreCase(moduleModel.getModuleType())) {
                continue;
            }

            List<String> deviceTypeList = moduleModel.getDeviceTypeList();
            if (isHarmonyOSProject) {
                // Applies the same DEFAULT-to-PHONE mapping to the module's list, so both sides of
                // the comparison use one vocabulary. replaceAll edits the returned list in place,
                // so that list must be mutable.
                deviceTypeList.replaceAll(deviceStr -> DeviceType.DEFAULT.getDeviceId().equalsIgnoreCase(deviceStr) ? DeviceType.PHONE.getDeviceId() : deviceStr);
            }
            Set<String> moduleDeviceSet = new HashSet<>(deviceTypeList);
            // Set membership is case-sensitive, unlike the equalsIgnoreCase checks above, so
            // device ids must match in case after mapping.
            if (moduleDeviceSet.contains(targetDeviceType)) {
                targetModuleList.add(module);
            }
        }
        return targetModuleList;
    }

    /**
     * getModuleName
     *
     * @param module Module
     * @return String
     */
    public static String getModuleName(Module module) {
        if (module == null || module.isDisposed()) {
            return EMPTY_STRING;
        }

        VirtualFile moduleRootVirtualFile = getModuleRootVirtualFile(module);
        if (moduleRootVirtualFile == null) {
            // With no content root, the name is the last dash-separated part of the IDE module
            // name: "app-entry" gives "entry", and a name without a dash is returned whole.
            List<String> moduleName = Arrays.asList(module.getName().split("-"));
            return moduleName.get(moduleName.size() - 1);
        }

        Optional<ModuleModel> moduleModel = getModuleModel(module);
        // Prefers the name recorded in the ModuleModel and falls back to the root directory name
        // when no model is registered for the path.
        return moduleModel.isPresent() ? moduleModel.get().getModuleName() : moduleRootVirtualFile.getName();
    }

    /**
     * isRootModule
     *
     * @param module Module
     * @return boolean
     */
    public static boolean isRootModule(Module module) {
        if (module == null || StringUtil.isEmpty(module.getProject().getBasePath()) || module.isDisposed()) {
            return false;
        }

        String projectPath = module.getProject().getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            return false;
        }

        // A module counts as root only when its external-system linked path is exactly the project
        // base path. A trailing slash or separator difference gives false, and a null linked path
        // gives false through equals.
        String modulePath = ExternalSystemModulePropertyManager.getInstance(module).getLinkedProjectPath();

        return projectPath.equals(modulePath);
    }

    @Nullable
    private static VirtualFile getModuleRootVirtualFile(Module module) {
        // Only the first content root is used, in the order ModuleRootManager returns. Modules
        // with several roots are resolved by that first one alone.
        VirtualFile[] moduleRootVirtualFiles = ModuleRootManager.getInstance(module).getContentRoots();

        if (moduleRootVirtualFiles.length == 0) {
            return null;
        }

        return moduleRootVirtualFiles[0];
    }

    /**
     * Chooses between the src/main and src/test resource folders in getModuleResourcePath.
     */
    public enum ResourceType {
        MAIN_RESOURCES,

        TEST_RESOURCES
    }
}

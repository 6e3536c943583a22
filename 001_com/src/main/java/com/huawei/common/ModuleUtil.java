package com.huawei.common;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.externalSystem.ExternalSystemModulePropertyManager;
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
import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Module tool
 *
 */
public class ModuleUtil {
    /**
     * The abstract value of src
     */
    public static final String FD_SRC = "src";

    /**
     * The abstract value of main
     */
    public static final String FD_MAIN = "main";

    /**
     * The abstract value of test
     */
    public static final String FD_TEST = "test";

    /**
     * The abstract value of js
     */
    public static final String FD_JS = "js";

    /**
     * The abstract value of java
     */
    public static final String FD_JAVA = "java";

    /**
     * Last path segment for both main and test resources; it is kept private, so callers get it
     * only through getModuleResourcePath.
     */
    private static final String FD_RESOURCE = "resources";

    private static final Logger LOGGER = Logger.getInstance(ModuleUtil.class);

    private static final String EMPTY_STRING = "";

    /**
     * Get the package name of the current module
     *
     * @param module The module
     * @return The package name of the current module
     */
    public static Optional<String> getModulePackageName(@NotNull com.intellij.openapi.module.Module module) {
        // The @NotNull annotation is not checked at run time, so a null module fails here with
        // this message rather than deeper inside the platform calls.
        Objects.requireNonNull(module, "module should not be null");
        String modulePath = getModulePath(module);
        // An empty path means the module has no content root, so there is no directory in which to
        // look for the config file.
        if (StringUtil.isEmpty(modulePath)) {
            return Optional.empty();
        }
        File jsonFile = ConfigJsonManager.getConfigJsonFile(modulePath);
        // A missing config file, or a directory in its place, yields an empty result rather than
        // an error.
        if (!jsonFile.isFile()) {
            return Optional.empty();
        }
        // A config without a package gives an empty Optional, never null.
        return Optional.ofNullable(new ConfigJson(jsonFile).getPackage());
    }

    /**
     * Get the path of resource from the module
     *
     * @param module The module
     * @param resourceType The resource type of the module
     * @return The path of resource from the module
     */
    public static Optional<String> getModuleResourcePath(@NotNull com.intellij.openapi.module.Module module,
                                                         ResourceType resourceType) {
        Objects.requireNonNull(module, "module should not be null");
        String modulePath = getModulePath(module);
        if (StringUtil.isEmpty(modulePath)) {
            return Optional.empty();
        }
        String typePath;
        // Any type other than TEST_RESOURCES maps to main. A null resourceType throws
        // NullPointerException, since a switch on a null enum does.
        switch (resourceType) {
            case TEST_RESOURCES:
                typePath = FD_TEST;
                break;
            default:
                typePath = FD_MAIN;
                break;
        }
        // The module path "/p/entry" with TEST_RESOURCES gives "/p/entry/src/test/resources". On
        // Windows the File.separator parts are backslashes until the next step rewrites them.
        String resourcePath = modulePath + File.separator
                + FD_SRC + File.separator + typePath + File.separator + FD_RESOURCE;
        // The virtual file system expects '/' separators, so the path is normalized before it is
        // handed to LocalFileSystem.
        return Optional.of(FileUtil.toSystemIndependentName(resourcePath));
    }

    /**
     * Get the resource file in the module
     *
     * @param module The module
     * @param resourceType The resource type of the module
     * @return The resource file in the module
     */
    public static Optional<VirtualFile> getModuleResourceFile(@NotNull com.intellij.openapi.module.Module module,
                                                              ResourceType resourceType) {
        Objects.requireNonNull(module, "module should not be null");
        Optional<String> resourcePath = getModuleResourcePath(module, resourceType);
        if (!resourcePath.isPresent()) {
            return Optional.empty();
        }
        // The refresh lets a directory that was just created on disk be found. A missing directory
        // gives null, which becomes an empty Optional.
        VirtualFile resourceVirtualFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(resourcePath.get());
        return Optional.ofNullable(resourceVirtualFile);
    }

    /**
     * Get the list of dependent modules that the specified module depends on
     *
     * @param module The module
     * @return The list of dependent modules that the specified module depends on
     */
    @NotNull
    public static com.intellij.openapi.module.Module[] getModuleDependencies(
            @NotNull com.intellij.openapi.module.Module module) {
        Objects.requireNonNull(module, "module should not be null");
        ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(module);
        return moduleRootManager.getDependencies();
    }

    /**
     * Obtains the module path from module, or empty String if not found.
     *
     * @param module Target module
     * @return Path of module
     */
    @NotNull
    public static String getModulePath(com.intellij.openapi.module.Module module) {
        // Unlike the public lookups above, a null module returns "" here instead of throwing.
        if (module == null) {
            return EMPTY_STRING;
        }
        VirtualFile moduleRootVirtualFile = getModuleRootVirtualFile(module);
        if (moduleRootVirtualFile == null) {
            return EMPTY_STRING;
        }
        // A root with no canonical path is reported as "" as well, so callers only need an
        // emptiness check.
        String modulePath = moduleRootVirtualFile.getCanonicalPath();
        return StringUtil.isEmpty(modulePath) ? EMPTY_STRING : modulePath;
    }

    /**
     * Obtains the module name from module, or empty String if not found.
     *
     * @param module Target module
     * @return Name of module
     */
    public static String getModuleName(com.intellij.openapi.module.Module module) {
        if (module == null) {
            return "";
        }
        VirtualFile moduleRootVirtualFile = getModuleRootVirtualFile(module);
        if (moduleRootVirtualFile == null) {
            // With no content root, the last '-' separated part of the module name is used. For
            // example, "demo-entry" gives "entry", and a name without '-' is returned unchanged.
            List<String> moduleName = Arrays.asList(module.getName().split("-"));
            return moduleName.get(moduleName.size() - 1);
        }
        return moduleRootVirtualFile.getName();
    }

    /**
     * Checks whether the module directory is the root directory.
     *
     * @param module Target module
     * @return Whether the module directory is the root directory
     */
    public static boolean isRootModule(com.intellij.openapi.module.Module module) {
        if (module == null || StringUtil.isEmpty(module.getProject().getBasePath())) {
            return false;
        }
        String projectPath = module.getProject().getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            return false;
        }
        // The Gradle linked project path must equal the project base path exactly as a string. A
        // null linked path gives false.
        String modulePath = ExternalSystemModulePropertyManager.getInstance(module).getLinkedProjectPath();
        return ((projectPath.equals(modulePath)));
    }

    /**
     * Search the entry module of the project by project and device type.
     *
     * @param project The project
     * @param deviceType The device type
     * @return The entry module under the project
     */
    public static List<com.intellij.openapi.module.Module> getTargetDeviceEntryModule(Project project,
                                                                                      String deviceType) {
        List<com.intellij.openapi.module.Module> targetModuleList = new ArrayList<>();
        // Invalid input gives an empty mutable list, never null.
        if (project == null || project.isDefault() || StringUtil.isEmpty(deviceType)) {
            return targetModuleList;
        }
        for (com.intellij.openapi.module.Module module : ModuleManager.getInstance(project).getModules()) {
            // Modules without a config file at their root are skipped instead of failing the whole
            // search.
            File file = ConfigJsonManager.getConfigJsonFile(getModulePath(module));
            if (!file.isFile()) {
                continue;
            }
            ConfigJson configJson = new ConfigJson(file);
            // The module type must be exactly "entry", and the declared device types must contain
            // the requested one.
            if ("entry".equals(configJson.getModuleType()) && configJson.getDeviceType().contains(deviceType)) {
                targetModuleList.add(module);
            }
        }
        return targetModuleList;
    }

    /**
     * Returns the first content root reported by ModuleRootManager, or null when the module has
     * none.
     */
    @Nullable
    private static VirtualFile getModuleRootVirtualFile(com.intellij.openapi.module.Module module) {
        VirtualFile[] moduleRootVirtualFiles = ModuleRootManager.getInstance(module).getContentRoots();
        if (moduleRootVirtualFiles.length == 0) {
            return null;
        }
        return moduleRootVirtualFiles[0];
    }

    /**
     * The resource types of a module
     */
    public enum ResourceType {
        MAIN_RESOURCES,
        TEST_RESOURCES
    }
}

package com.huawei.deveco.projectmgmt.hos.utils;

import com.google.common.base.Splitter;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.util.ArrayUtilRt;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Objects;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * gradle项目相关的方法
 *
 */
public class GradleUtil {
    /**
     * Checks if the give module exists in the project hierarchy.
     *
     * @param project    The project to inspect.
     * @param moduleName The gradle path to the module, e.g. 'app', ':app' or ':module1:module2:module3'
     * @return True if the module exists otherwise false.
     */
    public static boolean hasModule(@Nullable Project project, @NotNull String moduleName) {
        // Gives false for a null project, a project without a base path, or an empty name, before
        // any lookup is tried.
        if (project == null || StringUtils.isEmpty(project.getBasePath()) || StringUtils.isEmpty(moduleName)) {
            return false;
        }

        // Only one leading colon is removed, so ':a:b' becomes 'a:b'. The directory scan and the
        // module manager use this name, while the path check below uses the full gradle path.
        String name = getModuleName(moduleName);
        if (moduleIsExist(project, name)) {
            return true;
        }
        if (ModuleManager.getInstance(project).findModuleByName(name) != null) {
            return true;
        }
        // The gradle path is mapped to nested folders, e.g. ':a:b' under base '/p' gives '/p/a/b'.
        Path location = getModuleDefaultPath(Paths.get(project.getBasePath()), moduleName);
        if (Files.isRegularFile(location)) {
            return true;
        }
        if (Files.isDirectory(location)) {
            File[] children = location.toFile().listFiles();
            // An empty directory counts as no module. When listFiles returns null because the
            // folder cannot be read, the module counts as present.
            return children == null || children.length > 0;
        }
        return false;
    }

    /**
     * moudle在IDE创建成功之后moudle的信息还未加载到project中，需要进行判断文件是否存在
     *
     * @param project       project对象
     * @param newModuleName 新建module名称
     * @return boolean
     */
    public static boolean moduleIsExist(Project project, String newModuleName) {
        if (project == null || StringUtils.isEmpty(project.getBasePath()) || StringUtils.isEmpty(newModuleName)) {
            return false;
        }
        // Only direct children of the base directory are scanned, so a nested module such as 'a/b'
        // is never found here.
        File[] files = new File(project.getBasePath()).listFiles();
        if (files == null) {
            return false;
        }
        for (File file : files) {
            // The match ignores case and surrounding whitespace, e.g. ' App ' matches folder
            // 'app'.
            if (file.isDirectory() && file.getName().trim().equalsIgnoreCase(newModuleName.trim())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 处理moduleName,将模块工程名称中的:去除，便于后续判断.
     *
     * @param moduleName 模块工程名称
     * @return 结果
     */
    private static String getModuleName(String moduleName) {
        if (moduleName != null && moduleName.startsWith(":")) {
            return moduleName.substring(1);
        }

        return moduleName;
    }

    /**
     * Given a gradle path such as ':a:b:c', returns the default physical path relative to a root physical path.
     * e.g. path ':a:b:c' would return 'a/b/c'.
     *
     * @param gradlePath The gradle project name e.g. ':a:b:c'
     * @return The corresponding default physical path e.g. 'a/b/c'
     */
    public static String getDefaultPhysicalPathFromGradlePath(@NotNull String gradlePath) {
        List<String> segments = getPathSegments(gradlePath);
        return FileUtil.join(ArrayUtilRt.toStringArray(segments));
    }

    /**
     * Return the module's default physical path given the parent physical path and the gradle path.
     */
    public static Path getModuleDefaultPath(Path parentDir, @NotNull String gradlePath) {
        Objects.requireNonNull(parentDir, "parentDir should not be null");
        return parentDir.resolve(getDefaultPhysicalPathFromGradlePath(gradlePath));
    }

    /**
     * Given a gradle path such as ':a:b:c', returns a list containing segments in order ('a', 'b', 'c').
     */
    public static List<String> getPathSegments(@NotNull String gradlePath) {
        // Empty segments are dropped, so 'a', ':a' and ':a:' all give ['a'], and ':a::b' gives
        // ['a', 'b'].
        return Splitter.on(":").omitEmptyStrings().splitToList(gradlePath);
    }
}

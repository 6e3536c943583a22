/*
 * Finds the project's root module. A module counts as root when its module directory equals the
 * project base path joined with .idea/modules, and the lookup returns the first module, in the
 * module manager's order, that passes this check, or null when there is none or the project is
 * null.
 */
package com.huawei.deveco.projectmodel.ohos.util;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.jetbrains.annotations.Nullable;

/**
 * Module Util
 *
 */
public class ModuleUtil {
    /**
     * 判断module是否是rootModule
     *
     * @param module module
     * @return boolean
     */
    public static boolean isRootModule(Module module) {
        // Null and disposed modules are rejected before the project or its path is touched.
        if (module == null || module.isDisposed()) {
            return false;
        }

        String projectPath = module.getProject().getBasePath();
        if (StringUtil.isEmpty(projectPath)) {
            return false;
        }

        // For base path /work/app this gives /work/app/.idea/modules. Path.equals compares the two
        // paths exactly as built, with no normalization or link resolving.
        Path projectModuleFilePath = Paths.get(projectPath).resolve(".idea").resolve("modules");
        return projectModuleFilePath.equals(Paths.get(ModuleUtilCore.getModuleDirPath(module)));
    }

    /**
     * 获取rootmodule
     *
     * @param project project
     * @return rootmodule
     */
    @Nullable
    public static Module getRootModule(Project project) {
        if (project == null) {
            return null;
        }

        Module[] modules = ModuleManager.getInstance(project).getModules();
        if (modules.length == 0) {
            return null;
        }

        for (Module module : modules) {
            if (isRootModule(module)) {
                return module;
            }
        }

        return null;
    }
}

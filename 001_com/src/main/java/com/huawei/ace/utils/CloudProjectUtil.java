/*
 * Decides whether a PSI element belongs to the CloudProgram module that sits beside the project's
 * base directory. It does this by comparing the element's module file path with <parent of
 * base>/CloudProgram/.idea/CloudProgram.iml, both in forward-slash form.
 */
package com.huawei.ace.utils;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.PathUtil;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

/**
 * CloudProjectUtil.
 */
public class CloudProjectUtil {
    /**
     *  Cloud Project Name.
     */
    public static final String CLOUD_PROJECT_NAME = "CloudProgram";

    /** Judge the element is or not under the cloud project.
     *
     * @param element element
     * @return true if under the cloud project, false if not.
     */
    public static boolean isUnderCloudProject(PsiElement element) {
        if (element == null) {
            return false;
        }

        final String projectPath = element.getProject().getBasePath();
        if (StringUtils.isEmpty(projectPath)) {
            return false;
        }

        final Module module = ModuleUtil.findModuleForPsiElement(element);
        if (module == null) {
            return false;
        }

        // Example: the base path /work/App gives /work/CloudProgram, and the expected module file
        // becomes /work/CloudProgram/.idea/CloudProgram.iml.
        final String cloudProjectPath = Paths.get(projectPath).getParent().resolve(CLOUD_PROJECT_NAME).toString();
        String cloudProjectImlPath = getCloudProjectImlPath(cloudProjectPath);
        if (StringUtils.isEmpty(cloudProjectImlPath)) {
            return false;
        }

        // Both sides use system-independent separators, so the string comparison gives the same
        // result for Windows-style paths.
        return cloudProjectImlPath.equals(PathUtil.toSystemIndependentName(module.getModuleFilePath()));
    }

    /**
     * Returns null for a null or empty input; the method does not check whether the file exists.
     */
    @Nullable
    public static String getCloudProjectImlPath(final String cloudProjectPath) {
        if (StringUtils.isEmpty(cloudProjectPath)) {
            return null;
        }

        final Path cloudProjectImlPath =
                Paths.get(cloudProjectPath, ".idea", CLOUD_PROJECT_NAME + ".iml");

        return PathUtil.toSystemIndependentName(cloudProjectImlPath.toString());
    }
}

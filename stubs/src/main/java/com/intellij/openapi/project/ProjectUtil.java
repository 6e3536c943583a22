/*
 * Stand-in for the IDE's project helpers: the open project whose folder holds a file, and a project's folder.
 */
package com.intellij.openapi.project;

import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.Nullable;

public final class ProjectUtil {
    private ProjectUtil() {
    }

    @Nullable
    public static Project guessProjectForFile(@Nullable VirtualFile file) {
        if (file == null) {
            return null;
        }
        for (Project project : ProjectManager.getInstance().getOpenProjects()) {
            String base = project.getBasePath();
            if (base != null && FileUtil.isAncestor(base, file.getPath(), false)) {
                return project;
            }
        }
        return null;
    }

    /** The folder of the module's file, else its first content root. */
    @Nullable
    public static VirtualFile guessModuleDir(com.intellij.openapi.module.Module module) {
        VirtualFile moduleFile = module.getModuleFile();
        if (moduleFile != null) {
            return moduleFile.getParent();
        }
        VirtualFile[] roots = com.intellij.openapi.roots.ModuleRootManager.getInstance(module).getContentRoots();
        return roots.length == 0 ? null : roots[0];
    }

    @Nullable
    public static VirtualFile guessProjectDir(Project project) {
        return project.getBasePath() == null ? null : LocalFileSystem.getInstance().findFileByPath(project.getBasePath());
    }
}

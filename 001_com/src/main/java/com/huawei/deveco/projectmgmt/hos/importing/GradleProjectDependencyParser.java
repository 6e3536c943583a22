/*
 * Reads a module directory's build.gradle through the project's build model and collects the paths
 * of the modules it depends on. newInstance binds parse to one project as a Function; parse finds
 * the build file with findGradleBuildFile and returns an empty set when the directory or the file
 * is missing.
 */
package com.huawei.deveco.projectmgmt.hos.importing;

import com.huawei.deveco.projectmodel.hos.gradle.dsl.impl.ProjectBuildModelImpl;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.HosGradleFileModel;
import com.huawei.deveco.projectmodel.hos.gradle.dsl.model.ProjectBuildModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

public class GradleProjectDependencyParser {
    // Maps a module directory to the paths of the modules its build.gradle depends on.
    public static Function<VirtualFile, Collection<String>> newInstance(@NotNull Project project) {
        // The returned function keeps the project, so each call looks the build model up again
        // through ProjectBuildModelImpl.get.
        return moduleDirectory -> parse(moduleDirectory, project);
    }


    private static Set<String> parse(VirtualFile moduleRoot, @NotNull Project project) {
        if (moduleRoot == null) {
            return Collections.emptySet();
        }
        VirtualFile buildFile = findGradleBuildFile(moduleRoot);
        if (buildFile == null) {
            return Collections.emptySet();
        }

        // A HashSet keeps each dependency path once, even if the same module is declared twice.
        Set<String> result = new HashSet<>();
        ProjectBuildModel projectModel = ProjectBuildModelImpl.get(project);
        HosGradleFileModel moduleBuildModel = projectModel.getModuleBuildGradleFileModel(buildFile);
        moduleBuildModel.dependencies().modules().forEach(dependency -> result.add(dependency.path().forceString()));
        return result;
    }

    public static VirtualFile findGradleBuildFile(@NotNull VirtualFile parentDir) {
        return findFileWithNames(parentDir, "build.gradle");
    }

    private static VirtualFile findFileWithNames(@NotNull VirtualFile parentDir, String... names) {
        if (names == null) {
            return null;
        }
        for (String name : names) {
            VirtualFile file = parentDir.findChild(name);
            // A directory named build.gradle is skipped, so only a regular file is parsed; among
            // several names the first match wins.
            if (file != null && !file.isDirectory()) {
                return file;
            }
        }
        return null;
    }
}

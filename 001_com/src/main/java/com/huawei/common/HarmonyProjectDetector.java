/*
 * Decides whether a directory holds a Gradle project that applies the Harmony plugin by reading
 * build.gradle text, stripping brace blocks from it, and passing the rest to
 * ProjectUtil.isHarmonyGradlePlugin. isHarmonyProject checks only the root and also requires a
 * settings.gradle file. containsHarmonyGradlePlugin first asks any open project rooted at that
 * directory, then falls back to scanning the root and each direct subdirectory. With doRefresh
 * set, each build file is reloaded from disk under a write action before its text is read.
 */
package com.huawei.common;

import com.intellij.openapi.application.WriteAction;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.ProjectLocator;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

/**
 * 判断openharmony工程
 *
 */
public class HarmonyProjectDetector {
    private static final Logger LOG = Logger.getInstance(HarmonyProjectDetector.class);

    /**
     * containsHarmonyGradlePlugin
     *
     * @param projectPath projectPath
     * @param doRefresh doRefresh
     * @return boolean
     */
    public static boolean containsHarmonyGradlePlugin(String projectPath, boolean doRefresh) {
        if (StringUtil.isEmpty(projectPath)) {
            return false;
        }

        // Refreshes the VFS for the path so a directory created outside the IDE is found; a
        // missing path yields null and therefore false.
        VirtualFile projectVirtueFile = LocalFileSystem.getInstance().refreshAndFindFileByPath(projectPath);
        return containsHarmonyGradlePlugin(projectVirtueFile, doRefresh);
    }

    /**
     * isHarmonyProject
     *
     * @param projectRootFile projectRootFile
     * @param doRefresh doRefresh
     * @return boolean
     */
    public static boolean isHarmonyProject(VirtualFile projectRootFile, boolean doRefresh) {
        if (projectRootFile == null) {
            return false;
        }

        VirtualFile settingsGradle = VfsUtil.refreshAndFindChild(projectRootFile, "settings.gradle");
        if (settingsGradle == null || !settingsGradle.isValid() || settingsGradle.isDirectory()) {
            return false;
        }

        VirtualFile buildGradle = VfsUtil.refreshAndFindChild(projectRootFile, "build.gradle");
        if (buildGradle == null || !buildGradle.isValid() || buildGradle.isDirectory()) {
            return false;
        }

        try {
            if (doRefresh) {
                // Reloads the file synchronously (first argument false) so loadText sees current
                // disk content.
                WriteAction.run(() -> buildGradle.refresh(false, false));
            }
            // Only text outside brace blocks reaches the plugin check; see removeBrackets.
            String plugin = removeBrackets(VfsUtil.loadText(buildGradle));
            if (!ProjectUtil.isHarmonyGradlePlugin(plugin)) {
                return false;
            }
            return true;
        } catch (IOException e) {
            LOG.warn("Fail to load  +" + buildGradle.getCanonicalPath());
            return false;
        }
    }

    /**
     * containsHarmonyGradlePlugin
     *
     * @param projectRootFile projectRootFile
     * @param doRefresh doRefresh
     * @return boolean
     */
    public static boolean containsHarmonyGradlePlugin(VirtualFile projectRootFile, boolean doRefresh) {
        if (projectRootFile == null) {
            return false;
        }

        // Only open projects whose guessed base directory is this very root count; projects that
        // merely contain it are filtered out.
        boolean hasHarmonyModule = ProjectLocator.getInstance().getProjectsForFile(projectRootFile).stream()
            .filter(project -> projectRootFile.equals(
                com.intellij.openapi.project.ProjectUtil.guessProjectDir(project)))
            .anyMatch(ProjectUtil::isHarmonyProject);

        return hasHarmonyModule || containsHarmony(projectRootFile, doRefresh);
    }

    private static boolean containsHarmony(VirtualFile projectRootFile, boolean doRefresh) {
        // Looks one level deep: build.gradle files of direct child directories, not of nested
        // ones.
        Collection<VirtualFile> files = Arrays.stream(projectRootFile.getChildren())
            .filter(VirtualFile::isDirectory)
            .map(file -> {
                return VfsUtil.refreshAndFindChild(file, "build.gradle");
            })
            .filter(Objects::nonNull)
            .filter(VirtualFile::isValid)
            .filter(file -> !file.isDirectory())
            .collect(Collectors.toList());

        VirtualFile rootBuildGradle = VfsUtil.refreshAndFindChild(projectRootFile, "build.gradle");
        if (rootBuildGradle != null && rootBuildGradle.isValid() && !rootBuildGradle.isDirectory()) {
            files.add(rootBuildGradle);
        }

        if (files.isEmpty()) {
            LOG.warn("build.gradle not found!");
            return false;
        }

        // Returns on the first file that passes the plugin check; a file that cannot be read is
        // logged and the scan goes on.
        for (VirtualFile virtualFile : files) {
            try {
                if (doRefresh) {
                    WriteAction.run(() -> virtualFile.refresh(false, false));
                }
                String plugin = removeBrackets(VfsUtil.loadText(virtualFile));
                if (!ProjectUtil.isHarmonyGradlePlugin(plugin)) {
                    continue;
                }
                return true;
            } catch (IOException e) {
                LOG.warn("Fail to load  +" + virtualFile.getCanonicalPath());
            }
        }

        return false;
    }

    /**
     * removeBrackets
     *
     * @param string string
     * @return String
     */
    private static String removeBrackets(String string) {
        // Scans backwards keeping the brace depth; when a '{' brings the depth back to 0, the
        // outermost block from that '{' to its matching '}' is cut. Cutting from the end first
        // keeps earlier builder indices in line with chars. For example, a{b}c{d{e}} loses {d{e}}
        // at indices 5 to 10, then {b} at 1 to 3, leaving ac.
        StringBuilder builder = new StringBuilder(string);
        char[] chars = string.toCharArray();
        int rightBracket = 0;
        int brackets = 0;
        for (int i = chars.length - 1; 0 < i; i--) {
            if (chars[i] == '}') {
                if (brackets == 0) {
                    rightBracket = i;
                }
                brackets++;
            } else if (chars[i] == '{') {
                if (--brackets == 0) {
                    builder.replace(i, rightBracket + 1, "");
                }
                // A negative depth means a '{' with no matching '}' after it; scanning stops and
                // the text before it is kept as is.
                if (brackets < 0) {
                    break;
                }
            }
        }
        return builder.toString();
    }
}

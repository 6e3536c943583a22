package com.huawei.deveco.projectmodel.ohos.model;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

/**
 * Changes the versions of dependencies in the project's package files. Only the version text of
 * each named dependency changes; the rest of the file, comments included, stays as written.
 */
public final class OhosDependencyHandler {
    private static final Logger LOGGER = Logger.getInstance(OhosDependencyHandler.class);
    private static final String PACKAGE_JSON = "package.json";
    private static final String OH_PACKAGE_JSON5 = "oh-package.json5";
    private static final String DEV_DEPENDENCIES = "devDependencies";

    private OhosDependencyHandler() {
    }

    /**
     * Sets the versions of the named dependencies in the project's package.json, wherever they
     * are declared.
     *
     * @param project      project
     * @param dependencies dependency name to its new version
     */
    public static void updateDependencies(@NotNull Project project, @NotNull Map<String, String> dependencies) {
        update(project, PACKAGE_JSON, null, dependencies);
    }

    /**
     * Sets the versions of the named dependencies in the devDependencies of the project's
     * oh-package.json5.
     *
     * @param project      project
     * @param dependencies dependency name to its new version
     */
    public static void updateOhpmDevDependencies(@NotNull Project project, @NotNull Map<String, String> dependencies) {
        update(project, OH_PACKAGE_JSON5, DEV_DEPENDENCIES, dependencies);
    }

    private static void update(Project project, String fileName, String section, Map<String, String> dependencies) {
        if (project.getBasePath() == null || dependencies.isEmpty()) {
            return;
        }
        Path file = Paths.get(project.getBasePath(), fileName);
        if (!Files.isRegularFile(file)) {
            LOGGER.warn("Can not find " + file);
            return;
        }
        try {
            String text = Files.readString(file, StandardCharsets.UTF_8);
            int start = 0;
            int end = text.length();
            if (section != null) {
                Matcher sectionMatcher = Pattern.compile("[\"']?" + section + "[\"']?\\s*:\\s*\\{").matcher(text);
                if (!sectionMatcher.find()) {
                    return;
                }
                start = sectionMatcher.end();
                end = text.indexOf('}', start);
            }
            StringBuilder result = new StringBuilder(text.substring(0, start));
            String part = text.substring(start, end);
            for (Map.Entry<String, String> entry : dependencies.entrySet()) {
                Pattern pattern = Pattern.compile("([\"']" + Pattern.quote(entry.getKey()) + "[\"']\\s*:\\s*[\"'])[^\"']*([\"'])");
                part = pattern.matcher(part).replaceAll("$1" + Matcher.quoteReplacement(entry.getValue()) + "$2");
            }
            result.append(part).append(text.substring(end));
            Files.writeString(file, result.toString(), StandardCharsets.UTF_8);
            VfsUtil.markDirtyAndRefresh(false, false, false, file.toFile());
        } catch (IOException e) {
            LOGGER.warn("Failed to update the dependencies in " + file + ": " + e.getMessage());
        }
    }
}

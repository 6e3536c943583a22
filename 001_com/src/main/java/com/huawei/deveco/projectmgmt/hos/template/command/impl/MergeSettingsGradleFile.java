/*
 * Appends rendered template text to an existing settings.gradle. canMergeFile accepts only an
 * existing regular file with exactly that name. mergeFile normalizes the source, then either
 * writes it alone into an empty target or appends it after a newline.
 */
package com.huawei.deveco.projectmgmt.hos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.MergeFile;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.huawei.deveco.projectmodel.ohos.util.DocumentUtil;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MergeSettingsGradleFile implements MergeFile {
    private static final Logger LOGGER = Logger.getInstance(MergeSettingsGradleFile.class);
    public static final String SETTINGS_GRADLE = "settings.gradle";

    @Override
    public boolean canMergeFile(@NotNull File targetFile) {
        if (!targetFile.isFile()) {
            LOGGER.warn("targetFile is not exist " + targetFile.getName());
            return false;
        }

        final String targetName = targetFile.getName();

        return targetName.equals(SETTINGS_GRADLE);
    }

    @Override
    public void mergeFile(@NotNull File targetFile, @NotNull String source, @Nullable Project project) {
        // A null project falls back to the default project for both writes below.
        Project renderProject = project == null ? ProjectManager.getInstance().getDefaultProject() : project;

        // Carriage returns are stripped and surrounding whitespace is trimmed, so "include
        // ':a'\r\n" becomes "include ':a'" before it is written.
        final String sourceStr = source.replace(String.valueOf('\r'), "").trim();
        final String targetString = DocumentUtil.getDocumentString(targetFile.toPath());
        // An empty target gets the source with no leading newline, so no blank first line appears.
        if (StringUtil.isEmpty(targetString)) {
            FileUtils.writeTextToFile(targetFile, sourceStr, renderProject);
            return;
        }

        // The target text is kept as is, and nothing checks for existing lines, so merging the
        // same source twice repeats it.
        FileUtils.writeTextToFile(targetFile, targetString + "\n" + sourceStr, renderProject);
    }
}

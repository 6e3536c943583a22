package com.huawei.tools.idea.codecheck.checkexclude;

import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Implementations shown here never return null; an empty list means nothing is excluded.
 */
public interface ExcludeFoldersParser {
    /**
     * parse the exclude folders of the relocated project.
     *
     * @param project current relocated project
     */
    List<String> parseExcludeFolders(@NotNull Project project);
}

package com.huawei.deveco.projectmgmt.ohos.template.command;

import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.intellij.openapi.project.Project;

import java.io.File;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Config file merge file extension
 */
public interface MergeFile {
    /**
     * Use this function to merge layout file.
     *
     * @param file dest file
     * @return true if can merge file. else false
     */
    boolean canMergeFile(@NotNull File file);

    /**
     * Merge dest file.
     *
     * @param srcContent source file content
     * @param dest       dest file
     * @param project    project
     * @throws TemplateRenderException render ex
     */
    void mergeFile(@NotNull File dest, @NotNull String srcContent, @Nullable Project project) throws TemplateRenderException;
}

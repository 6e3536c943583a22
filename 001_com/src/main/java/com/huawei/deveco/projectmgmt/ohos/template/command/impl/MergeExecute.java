/*
 * Merges rendered template text into an existing target file through the MergeFile extensions
 * registered at the merge-template extension point. A missing target is created from the content
 * instead, except for the zh_CN and en_US element string.json files. When no extension accepts the
 * target, the content is dropped with a warning.
 */
package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.command.MergeFile;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;

/**
 * Merges the rendered content into the target file using the registered merge extensions.
 */
public class MergeExecute implements CommandExecuteEx {
    private static final Logger LOGGER = Logger.getInstance(MergeExecute.class);
    private static final ExtensionPointName<MergeFile> MERGE_FILE_EP_LIST = ExtensionPointName.create("com.huawei.mergeTemplateFile");
    private static final String ZH_CN_STRING_JSON_PATH = FileUtil.toSystemIndependentName("zh_CN/element/string.json");
    private static final String EN_US_STRING_JSON_PATH = FileUtil.toSystemIndependentName("en_US/element/string.json");
    private final String content;
    private final File target;
    private final Project project;

    public MergeExecute(String content, File target, Project project) {
        this.content = content;
        this.target = target;
        this.project = project;
    }

    @Override
    public void exec() throws TemplateRenderException {
        if (StringUtil.isEmpty(content) || target == null) {
            LOGGER.warn("parser merge command error");
            return;
        }
        if (!target.exists()) {
            try {
                // The canonical path is converted to forward slashes so that the endsWith checks
                // against the localized string.json suffixes match on every platform.
                String targetPath = FileUtil.toSystemIndependentName(target.getCanonicalPath());
                // missing localized string.json files are not created by a merge
                if (targetPath.endsWith(ZH_CN_STRING_JSON_PATH) || targetPath.endsWith(EN_US_STRING_JSON_PATH)) {
                    return;
                }
            } catch (IOException exception) {
                LOGGER.info(exception.getMessage());
                return;
            }
            LOGGER.info("target file is not exist.Do instantiate file " + target.getName());
            InstantiateExecute.doInstantiateFile(target, content, project);
            return;
        }
        // Extensions are tried in registration order, and only the first one whose canMergeFile
        // accepts the target merges it.
        for (MergeFile mergeFile : MERGE_FILE_EP_LIST.getExtensionList()) {
            if (mergeFile.canMergeFile(target)) {
                mergeFile.mergeFile(target, content, project);
                return;
            }
        }
        LOGGER.warn("cannot find merge target file command " + target.getName());
    }
}

/*
 * Copies a template source into a target location when the recipe runs: a plain file is handed to
 * FileUtils.copyFile, while a directory is walked recursively so each entry lands under the same
 * name beneath the target. A null source or target only logs a warning.
 */
package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.utils.FileUtils;
import com.intellij.openapi.diagnostic.Logger;

import java.io.File;
import java.nio.file.Paths;

/**
 * Execute copy command
 */
public class CopyExecute implements CommandExecuteEx {
    private static final Logger LOGGER = Logger.getInstance(CopyExecute.class);
    private final File source;
    private final File target;

    public CopyExecute(File source, File target) {
        this.source = source;
        this.target = target;
    }

    @Override
    public void exec() throws TemplateRenderException {
        if (source == null || target == null) {
            LOGGER.warn("parser copy command error");
            return;
        }
        copy(target, source);
    }

    private void copy(File target, File source) {
        if (source.isDirectory()) {
            copyDir(target, source);
        } else {
            FileUtils.copyFile(target, source);
        }
    }

    private void copyDir(File target, File source) {
        File[] files = source.listFiles();
        // listFiles returns null when the path cannot be listed, and then nothing under it is
        // copied.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // The child target keeps the source entry's name, so src/res/a.png copied to dest
            // becomes dest/res/a.png.
            File targetChild = Paths.get(target.getPath(), file.getName()).toFile();
            copy(targetChild, file);
        }
    }
}

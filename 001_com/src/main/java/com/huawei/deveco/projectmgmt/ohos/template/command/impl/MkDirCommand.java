package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.CommandCategory;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;

/**
 * Mkdir Command Parser
 */
public class MkDirCommand implements CommandCategory {
    /**
     * whether this command executor can parse and execute command
     *
     * @param name command
     * @return true/false
     */
    @Override
    public boolean canParserCommand(@NotNull String name) {
        return "mkdir".equals(name);
    }

    /**
     * Only queues a directory-creation step; nothing is created at parse time. The "at" fallback
     * is used only when add-on support is enabled. If both "dest" and "at" are empty, parsing
     * fails with IOException.
     */
    @Override
    public void parseCommand(@NotNull Attributes attributes, @NotNull RenderContext renderContext) throws IOException {
        // parser 'dest' variable in source file, then get target file path
        String destPath = attributes.getValue("dest");

        // If target file path is empty in recipe file, will get file path from 'at' variable from addOn
        if (StringUtil.isEmpty(destPath) && ProjectUtil.isAddOnPluginSupport()) {
            destPath = attributes.getValue("at");
        }
        if (StringUtil.isEmpty(destPath)) {
            throw new IOException("mkdir command parser error.");
        }
        File targetFile = getTargetFile(destPath, renderContext);
        // Existence is checked at parse time, so any existing path, even a regular file, queues
        // nothing.
        if (targetFile.exists()) {
            return;
        }
        CommandExecuteEx mkdirExec = new MkDirExecute(targetFile);
        renderContext.getRecipeExecutes().add(mkdirExec);
    }
}

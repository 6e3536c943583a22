/*
 * Handles the "open" recipe command. It resolves the "file" attribute to a target file and queues
 * that file in the render context's files-to-open list.
 */
package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.CommandCategory;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;
import com.intellij.openapi.util.text.StringUtil;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;

/**
 * Open Command Parser
 */
public class OpenCommand implements CommandCategory {
    @Override
    public boolean canParserCommand(@NotNull String name) {
        return "open".equals(name);
    }

    @Override
    public void parseCommand(@NotNull Attributes attributes, @NotNull RenderContext renderContext) throws IOException {
        String filePath = attributes.getValue("file");
        // A missing or empty "file" attribute is treated as a parse error rather than being
        // skipped.
        if (StringUtil.isEmpty(filePath)) {
            throw new IOException("open command parser error");
        }

        // parser file variable in source file, then get target file path
        File target = getTargetFile(filePath, renderContext);
        // A file that already exists at parse time is not queued.
        if (target.exists()) {
            return;
        }
        renderContext.getFilesToOpen().add(target);
    }
}

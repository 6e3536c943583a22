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
 * Copy indicate copy from src to dest.
 *
 */
public class CopyCommand implements CommandCategory {
    /**
     * Judge command by name
     *
     * @param name the command name
     * @return true if the name is copy, otherwise false
     */
    @Override
    public boolean canParserCommand(@NotNull String name) {
        return "copy".equals(name);
    }

    /**
     * Parser copy command.
     *
     * @param attributes the command attributes
     * @param renderContext the render context
     * @throws IOException io exception
     */
    @Override
    public void parseCommand(@NotNull Attributes attributes, @NotNull RenderContext renderContext) throws IOException { //NOSONAR
        // A non-empty "src" always wins. "from" is read only when "src" is empty and add-on plugin
        // support is on; "dest" and "to" follow the same rule.
        String srcPath = attributes.getValue("src");
        if (StringUtil.isEmpty(srcPath) && ProjectUtil.isAddOnPluginSupport()) {
            srcPath = attributes.getValue("from");
        }
        String destPath = attributes.getValue("dest");
        if (StringUtil.isEmpty(destPath) && ProjectUtil.isAddOnPluginSupport()) {
            destPath = attributes.getValue("to");
        }
        // Both paths are required. A missing one fails the whole parse with an IOException rather
        // than skipping this command.
        if (StringUtil.isEmpty(srcPath) || StringUtil.isEmpty(destPath)) {
            throw new IOException("copy command parser error");
        }
        File source = renderContext.getRenderTemplateLoader().resolveName(srcPath);
        File target = getTargetFile(destPath, renderContext);
        // An existing target is never overwritten, and a missing source is skipped silently.
        // Nothing is copied here; the copy only runs later from the recipe executes.
        if (!target.exists() && source.exists()) {
            CommandExecuteEx copyExec = new CopyExecute(source, target);
            renderContext.getRecipeExecutes().add(copyExec);
        }
    }
}

package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.CommandCategory;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.freemarker.FreeMarkerUtils;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.huawei.deveco.projectmodel.ohos.util.ProjectUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;

/**
 * The merge command indicates that the template file is merged with the target file.
 *
 */
public class MergeCommand implements CommandCategory {
    /**
     * Judge command by name
     *
     * @param name the command name
     * @return true if the name is merge, otherwise false
     */
    @Override
    public boolean canParserCommand(@NotNull String name) {
        return "merge".equals(name);
    }

    /**
     * Parser merge command.
     *
     * @param attributes the command attributes
     * @param renderContext the render context
     * @throws IOException io exception
     */
    @Override
    public void parseCommand(@NotNull Attributes attributes, @NotNull RenderContext renderContext) throws IOException, TemplateException { //NOSONAR
        // A non-empty "src" and "dest" always win. "from" and "to" are read only when these are
        // empty and add-on plugin support is on.
        String srcPath = attributes.getValue("src");
        if (StringUtil.isEmpty(srcPath) && ProjectUtil.isAddOnPluginSupport()) {
            srcPath = attributes.getValue("from");
        }
        String destPath = attributes.getValue("dest");
        if (StringUtil.isEmpty(destPath) && ProjectUtil.isAddOnPluginSupport()) {
            destPath = attributes.getValue("to");
        }
        if (StringUtil.isEmpty(srcPath) || StringUtil.isEmpty(destPath)) {
            throw new IOException("merge command parser error");
        }
        File source = renderContext.getRenderTemplateLoader().resolveName(srcPath);
        // The source is checked before the target is resolved. A missing source skips the command
        // without error.
        if (!source.exists()) {
            return;
        }
        File target = getTargetFile(destPath, renderContext);
        // The template is rendered and the merge queued whether or not the target exists. The
        // execute decides later whether to merge or create the file.
        String content = FreeMarkerUtils.processFreemarkerTemplate(renderContext, source);
        Project renderProject = TemplateUtil.getRenderProject(renderContext);
        CommandExecuteEx mergeExec = new MergeExecute(content, target, renderProject);
        renderContext.getRecipeExecutes().add(mergeExec);
        renderContext.getFilesToReformat().add(target);
    }
}

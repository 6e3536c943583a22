package com.huawei.deveco.projectmgmt.ohos.template.command.impl;

import com.huawei.deveco.projectmgmt.ohos.template.command.CommandCategory;
import com.huawei.deveco.projectmgmt.ohos.template.command.CommandExecuteEx;
import com.huawei.deveco.projectmgmt.ohos.template.freemarker.FreeMarkerUtils;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;

/**
 * The mergeArray command indicates that the template file is merged with the target file.
 *
 */
public class MergeArrayCommand implements CommandCategory {
    /**
     * Judge command by name
     *
     * @param name the command name
     * @return true if the name is mergeArray, otherwise false
     */
    @Override
    public boolean canParserCommand(@NotNull String name) {
        return "mergeArray".equals(name);
    }

    /**
     * Parser mergeArray command.
     *
     * @param attributes the command attributes
     * @param renderContext the render context
     * @throws IOException io exception
     */
    @Override
    public void parseCommand(@NotNull Attributes attributes, @NotNull RenderContext renderContext) throws IOException, TemplateException { //NOSONAR
        // There is no "from" or "to" fallback here. A key is required as well, since array
        // elements are matched by it.
        String srcPath = attributes.getValue("src");
        String destPath = attributes.getValue("dest");
        String key = attributes.getValue("key");
        if (StringUtil.isEmpty(srcPath) || StringUtil.isEmpty(destPath) || StringUtil.isEmpty(key)) {
            throw new IOException("merge array command parser error");
        }

        File source = renderContext.getRenderTemplateLoader().resolveName(srcPath);
        File target = getTargetFile(destPath, renderContext);
        // A missing source skips the command silently. The target may still be missing; execution
        // then creates it from the rendered content.
        if (!source.exists()) {
            return;
        }
        // The template is rendered at parse time, so template errors surface from parseCommand.
        String content = FreeMarkerUtils.processFreemarkerTemplate(renderContext, source);
        Project renderProject = TemplateUtil.getRenderProject(renderContext);
        CommandExecuteEx mergeExec = new MergeArrayExecute(content, target, key, renderProject);
        renderContext.getRecipeExecutes().add(mergeExec);
        renderContext.getFilesToReformat().add(target);
    }
}

/*
 * Turns an instantiate template command into a queued write. The src and dest attributes are
 * resolved to a template file and a target file, and the template is rendered with FreeMarker
 * right away. An InstantiateExecute carrying the rendered text is then added to the context's
 * recipe executes, and the target is listed for reformatting. Nothing is queued when the target
 * already exists or the template is missing, so this command never overwrites an existing file.
 */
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
 * Instantiate indicate instantiate form src to dest.
 *
 */
public class InstantiateCommand implements CommandCategory {
    /**
     * Judge command by name
     *
     * @param name the command name
     * @return true if name is instantiate, otherwise false
     */
    @Override
    public boolean canParserCommand(@NotNull String name) {
        return "instantiate".equals(name);
    }

    /**
     * Parser instantiate command.
     *
     * @param attributes the command attributes
     * @param renderContext the render context
     * @throws IOException io exception
     */
    @Override
    public void parseCommand(@NotNull Attributes attributes, @NotNull RenderContext renderContext) throws IOException, TemplateException { //NOSONAR
        String destPath = attributes.getValue("dest");
        // With add-on plugin support on, the attributes to and from are accepted in place of an
        // empty dest or src.
        if (StringUtil.isEmpty(destPath) && ProjectUtil.isAddOnPluginSupport()) {
            destPath = attributes.getValue("to");
        }
        String srcPath = attributes.getValue("src");
        if (StringUtil.isEmpty(srcPath) && ProjectUtil.isAddOnPluginSupport()) {
            srcPath = attributes.getValue("from");
        }
        // Both paths are required, and a missing one aborts parsing with an IOException instead of
        // skipping the command.
        if (StringUtil.isEmpty(srcPath) || StringUtil.isEmpty(destPath)) {
            throw new IOException("instantiate command parser error");
        }
        File source = renderContext.getRenderTemplateLoader().resolveName(srcPath);
        File target = getTargetFile(destPath, renderContext);
        if (!target.exists() && source.exists()) {
            // Rendering happens at parse time, so template errors surface here as a
            // TemplateException and the later execute step only writes text.
            String content = FreeMarkerUtils.processFreemarkerTemplate(renderContext, source);
            Project renderProject = TemplateUtil.getRenderProject(renderContext);
            CommandExecuteEx instantiateExec = new InstantiateExecute(content, target, renderProject);
            renderContext.getRecipeExecutes().add(instantiateExec);
            renderContext.getFilesToReformat().add(target);
        }
    }
}

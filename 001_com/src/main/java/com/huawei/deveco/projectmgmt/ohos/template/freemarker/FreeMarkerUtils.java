package com.huawei.deveco.projectmgmt.ohos.template.freemarker;

import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;

import freemarker.template.Template;
import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.io.StringWriter;

import org.jetbrains.annotations.NotNull;

/**
 * Free marker utils class
 *
 */
public class FreeMarkerUtils {
    /**
     * freemarker deal with template style.
     *
     * @param renderContext renderContext
     * @param srcFile       to be sure of template document
     * @return string of template
     */
    public static String processFreemarkerTemplate(@NotNull RenderContext renderContext, @NotNull File srcFile)
            throws IOException, TemplateException {
        RenderTemplateLoader renderTemplateLoader = renderContext.getRenderTemplateLoader();
        String filePath = renderTemplateLoader.findRelativePath(srcFile);

        // Obtain the template object based on the path.
        Template template = renderContext.getFreemarkerConfiguration().getTemplate(filePath);
        StringWriter writer = new StringWriter();
        // Rendered against the context's shared parameter map.
        template.process(renderContext.getTemplateParam(), writer);
        writer.flush();
        // Carriage returns are stripped, so CRLF sources render with LF line endings only.
        return writer.toString().replace(String.valueOf('\r'), "");
    }
}

package com.huawei.deveco.projectmgmt.ohos.template.command;

import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;

/**
 * code generate interface by script file
 */
public interface CommandCategory {
    /**
     * Whether support parser this command
     *
     * @param commandName tag name
     * @return true if support, else false
     */
    boolean canParserCommand(@NotNull String commandName);

    /**
     * Parse template config file
     *
     * @param attributes           tag param
     * @param renderContext        shared data
     * @throws IOException       load tpl io exception
     * @throws TemplateException template render exception
     */
    void parseCommand(@NotNull Attributes attributes,
                      @NotNull RenderContext renderContext) throws IOException, TemplateException;

    /**
     * Get current dest file
     *
     * @param destFilePath dest file path
     * @param renderContext  shared data
     * @return dest file
     */
    default File getTargetFile(@NotNull String destFilePath, @NotNull RenderContext renderContext) {
        // A relative destination path is resolved under the "rootOut" template parameter, while an
        // absolute path is used unchanged. String.valueOf turns a missing "rootOut" into the text
        // "null", so that parameter must be set before relative paths reach here.
        File destFile = Paths.get(destFilePath).toFile();
        if (!destFile.isAbsolute()) {
            destFile = new File(String.valueOf(renderContext.getTemplateParam().get("rootOut")), destFile.getPath());
        }
        return destFile;
    }
}

package com.huawei.deveco.projectmgmt.ohos.template.parameter;

import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;

import java.io.File;

import org.jetbrains.annotations.NotNull;

/**
 * Parameter parser interface, parser param file with a value.
 *
 */
public interface ParameterParser {
    /**
     * Can parser param or not, return true if can, or false.
     *
     * @param paramFileName param file name
     * @return boolean value
     */
    boolean canParserParam(@NotNull String paramFileName);

    /**
     * Parser param file.
     *
     * @param renderContext renderContext
     * @param parameterFile parameterFile used
     */
    void parserParameter(@NotNull RenderContext renderContext, @NotNull File parameterFile)
            throws TemplateRenderException;
}

/*
 * Renders a parameter file through FreeMarker with the render context's current parameters, parses
 * the output as a JSON object and merges its keys back into that same parameter map. It handles
 * only files named exactly parameter.json.ftl.
 */
package com.huawei.deveco.projectmgmt.ohos.template.parameter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.huawei.deveco.projectmgmt.ohos.template.freemarker.FreeMarkerUtils;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.intellij.openapi.util.text.StringUtil;

import freemarker.template.TemplateException;

import java.io.File;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Parameter json parser.
 *
 */
public class ParameterJsonParser implements ParameterParser {
    /**
     * Parameter json freemarker file.
     */
    private static final String PARAMETER_JSON_FTL = "parameter.json.ftl";

    @Override
    public boolean canParserParam(@NotNull String paramFileName) {
        // Exact, case-sensitive name match.
        return PARAMETER_JSON_FTL.equals(paramFileName);
    }

    @Override
    public void parserParameter(@NotNull RenderContext renderContext, @NotNull File parameterFile)
            throws TemplateRenderException {
        try {
            String parameterStr = FreeMarkerUtils.processFreemarkerTemplate(renderContext, parameterFile);
            if (StringUtil.isEmpty(parameterStr)) {
                // Empty rendered output leaves the parameters unchanged.
                return;
            }
            // Every backslash becomes a forward slash before parsing, so a rendered path such as
            // C:\sdk is read as C:/sdk.
            JSONObject paramMap = JSON.parseObject(parameterStr.replaceAll("\\\\", "/"));
            // Keys already present are overwritten by the parsed values.
            renderContext.getTemplateParam().putAll(paramMap);
        } catch (IOException | TemplateException | JSONException exception) {
            // Rendering, I/O and JSON errors all surface as one TemplateRenderException that keeps
            // the cause.
            throw new TemplateRenderException("The freemarker fails to parse the param file.", exception);
        }
    }
}

/*
 * Turns a rendered globals.xml.ftl template into entries of the render context's template
 * parameter map. canParserParam selects this parser for that exact file name. parserParameter
 * first adds three FreeMarker helper methods to the map, then renders the file through
 * FreeMarkerUtils, then reads the resulting XML with a SAX handler. The handler writes each global
 * element's id and typed value back into the same map. I/O, FreeMarker and number format failures
 * are rethrown as TemplateRenderException with the cause kept.
 */
package com.huawei.deveco.projectmgmt.hos.template.parameter;

import com.android.tools.idea.templates.FmEscapeXmlAttributeMethod;
import com.android.tools.idea.templates.FmEscapeXmlStringMethod;
import com.android.tools.idea.templates.FmSlashedPackageNameMethod;
import com.google.common.collect.ImmutableMap;
import com.huawei.deveco.projectmgmt.ohos.template.freemarker.FreeMarkerUtils;
import com.huawei.deveco.projectmgmt.ohos.template.parameter.ParameterParser;
import com.huawei.deveco.projectmgmt.ohos.template.render.RenderContext;
import com.huawei.deveco.projectmgmt.ohos.template.utils.TemplateRenderException;
import com.huawei.deveco.projectmgmt.ohos.template.utils.XmlUtil;
import com.intellij.openapi.util.text.StringUtil;

import freemarker.template.TemplateException;
import freemarker.template.TemplateMethodModelEx;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * globals.xml.ftl パーサー。
 */
public class ParameterXmlParser implements ParameterParser {
    /**
     * FreeMarker テンプレートファイル。
     */
    private static final String PARAMETER_XML_FTL = "globals.xml.ftl";

    /**
     * Helper methods stored in the parameter map under these names so globals.xml.ftl can call
     * them while it is rendered; one immutable map is shared by all instances.
     */
    private static final Map<String, TemplateMethodModelEx> TEMPLATE_METHOD_MAP = new ImmutableMap.Builder<String, TemplateMethodModelEx>()
            .put("escapeXmlAttribute", new FmEscapeXmlAttributeMethod())
            .put("slashedPackageName", new FmSlashedPackageNameMethod())
            .put("escapeXmlString", new FmEscapeXmlStringMethod())
            .build();

    @Override
    public boolean canParserParam(@NotNull String paramFileName) {
        // The match is exact and case-sensitive, so any other parameter file name is left to other
        // parsers.
        return PARAMETER_XML_FTL.equals(paramFileName);
    }

    @Override
    public void parserParameter(@NotNull RenderContext context, @NotNull File file) throws TemplateRenderException {
        try {
            Map<String, Object> templateParam = context.getTemplateParam();
            // Without a parameter map there is nowhere to store results, so the file is not
            // rendered at all.
            if (templateParam == null) {
                return;
            }

            // Done before rendering because the template is evaluated against this map and may
            // call the helper methods.
            templateParam.putAll(TEMPLATE_METHOD_MAP);

            // globals.xml.ftl 内容を取得。
            String parameterStr = FreeMarkerUtils.processFreemarkerTemplate(context, file);
            // parameterStr が空の場合は、処理する必要がありません。
            if (StringUtil.isEmpty(parameterStr)) {
                // Empty render output means there are no globals, so XML parsing is skipped.
                return;
            }
            // ファイルを解析します。
            XmlUtil.parserXml(parameterStr, new ParserXmlHandler(templateParam));
        } catch (IOException | TemplateException | NumberFormatException exception) {
            throw new TemplateRenderException("The freemarker fails to parse the param file.", exception);
        }
    }

    /**
     * Writes into the caller's map as elements are read, so a later global with the same id
     * overwrites an earlier one.
     */
    private static class ParserXmlHandler extends DefaultHandler {
        private final Map<String, Object> templateParam;

        /**
         * コンストラクター。
         *
         * @param templateParam globalxml パラメータ
         */
        public ParserXmlHandler(Map<String, Object> templateParam) {
            this.templateParam = templateParam;
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes) {
            // Only elements named global carry parameters; every other element is skipped.
            if (!"global".equals(qName)) {
                return;
            }
            String id = attributes.getValue("id");
            // A global whose id is absent or empty cannot be keyed and is ignored.
            if (StringUtil.isEmpty(id)) {
                return;
            }

            String valueStr = attributes.getValue("value");
            String type = attributes.getValue("type");
            Object value;
            // The type is matched ignoring case. For example, type="Boolean" value="TRUE" yields
            // Boolean.TRUE, while any other value, including a missing one, yields false.
            if ("boolean".equalsIgnoreCase(type)) {
                value = Boolean.parseBoolean(valueStr);
            } else if ("integer".equalsIgnoreCase(type)) {
                // ParserXmlHandler の NumberFormatException をスローできません。
                try {
                    value = Integer.parseInt(valueStr);
                } catch (NumberFormatException exception) {
                    // A missing or invalid integer such as "12a" becomes -1, so the rest of the
                    // document is still parsed.
                    value = -1;
                }
            } else {
                // Any other or missing type keeps the raw string, which is null when the value
                // attribute is absent.
                value = valueStr;
            }
            templateParam.put(id, value);
        }
    }
}

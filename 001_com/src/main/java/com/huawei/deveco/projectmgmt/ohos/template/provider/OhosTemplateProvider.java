/*
 * Supplies fixed values for the "ohos" template provider: its plugin id, its template directory,
 * type code "2", the meta file name template.json and the market root taken from MarketUtil.
 */
package com.huawei.deveco.projectmgmt.ohos.template.provider;

import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.template.parser.JsonTemplateParser;
import com.huawei.deveco.projectmgmt.ohos.template.parser.TemplateParser;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OhosTemplateProvider implements TemplateProvider {

    private static final String TYPE_PARAM = "2";
    private static final String META_FILE_NAMES = "template.json";
    /**
     * Only the "json" extension maps to a parser, so getTemplateParser returns null for any other
     * extension; the anonymous HashMap subclass is serializable, hence the serialVersionUID.
     */
    private final Map<String, TemplateParser> parserMap = Collections.unmodifiableMap(new HashMap<String, TemplateParser>() {
        private static final long serialVersionUID = 4815448259266165011L;

        {
            put("json", new JsonTemplateParser());
        }
    });

    @Override
    public String getProviderId() {
        return "ohos";
    }

    @Override
    public String getTemplatePath() {
        return "lib/templates";
    }

    @Override
    public String getPluginId() {
        return "com.huawei.ohos";
    }

    @Override
    public String getAddOnName() {
        return "";
    }

    @Override
    public String getType() {
        return TYPE_PARAM;
    }

    @Override
    @Deprecated
    public TemplateParser getTemplateParser(String fileExtension) {
        return parserMap.get(fileExtension);
    }

    @Override
    public List<Path> getMarketTemplateRootPaths() {
        // List.of builds an immutable one-element list and throws if the root path is null.
        return List.of(MarketUtil.getRootPath());
    }

    @Override
    public String getMetaFileName() {
        return META_FILE_NAMES;
    }
}

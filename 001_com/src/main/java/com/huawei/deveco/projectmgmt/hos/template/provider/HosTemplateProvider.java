/*
 * Describes the "hos" template provider: its id, plugin id, type code "1", template directory
 * lib/templates, metadata file template.xml and marketplace root path. Its only registered parser
 * is an XmlTemplateParser under the "xml" extension, which is reached through the deprecated
 * getTemplateParser.
 */
package com.huawei.deveco.projectmgmt.hos.template.provider;

import com.huawei.deveco.projectmgmt.ohos.market.util.MarketUtil;
import com.huawei.deveco.projectmgmt.ohos.template.parser.TemplateParser;
import com.huawei.deveco.projectmgmt.ohos.template.parser.XmlTemplateParser;
import com.huawei.deveco.projectmgmt.ohos.template.provider.TemplateProvider;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * HosTemplateProvider の実装クラス。
 */
public class HosTemplateProvider implements TemplateProvider {
    /**
     * Hos テンプレートのタイプは 1 です。
     */
    private static final String TYPE_PARAM = "1";

    /**
     * メタデータのファイル名
     */
    private static final String META_FILE_NAMES = "template.xml";

    /**
     * サポートされているTemplate Parserのコレクション
     */
    private final Map<String, TemplateParser> parserMap = Collections.unmodifiableMap(new HashMap<String, TemplateParser>() {
        // The anonymous HashMap subclass is Serializable, hence this id. The wrapper makes the map
        // read-only once the initializer has filled it.
        private static final long serialVersionUID = 6815418455266165011L;

        {
            put("xml", new XmlTemplateParser());
        }
    });

    @Override
    public String getProviderId() {
        return "hos";
    }

    @Override
    public String getTemplatePath() {
        return "lib/templates";
    }

    /**
     * テンプレートプロバイダーが属するプラグインを取得します。
     *
     * @return インストールされているプラグイン
     */
    @Override
    public String getPluginId() {
        return "com.huawei.harmony";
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
        // Any extension other than "xml" gives null.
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

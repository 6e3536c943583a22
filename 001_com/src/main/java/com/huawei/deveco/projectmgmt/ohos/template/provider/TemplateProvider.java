/*
 * Contract for template sources registered through the IntelliJ extension point named in
 * TEMPLATE_PROVIDER_EXTENSION_LIST; each implementation names its plugin, its template folder, its
 * meta file and its market roots.
 */
package com.huawei.deveco.projectmgmt.ohos.template.provider;

import com.huawei.deveco.projectmgmt.ohos.template.parser.TemplateParser;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.text.StringUtil;

import java.nio.file.Path;
import java.util.List;

public interface TemplateProvider {
    ExtensionPointName<TemplateProvider> TEMPLATE_PROVIDER_EXTENSION_LIST = ExtensionPointName.create(
            "com.huawei.templateProvider");

    /**
     * получить идентификатор системы，например：ohos
     */
    String getProviderId();

    /**
     * получить путь шаблонов，например：lib/templates
     */
    String getTemplatePath();

    /**
     * Must be non-empty for checkValid to pass; the add-on name below is not checked.
     */
    String getPluginId();

    String getAddOnName();

    /**
     * 模板提供者类型
     */
    String getType();

    /**
     * Валидность провайдера
     */
    default boolean checkValid() {
        // Null counts as empty, so a provider returning null or "" for any of these three values
        // is rejected.
        return StringUtil.isNotEmpty(getPluginId())
                && StringUtil.isNotEmpty(getProviderId())
                && StringUtil.isNotEmpty(getTemplatePath());
    }

    /**
     * Получить парсер по расширению файла
     */
    @Deprecated
    TemplateParser getTemplateParser(String fileExtension);

    /**
     * получить путь рынка шаблонов
     */
    List<Path> getMarketTemplateRootPaths();

    /**
     * получить имя файла метаданных шаблона
     */
    String getMetaFileName();
}

package com.huawei.deveco.projectmgmt.ohos.template.domain;

import com.huawei.deveco.projectmgmt.ohos.market.domain.MarketTemplate;

/**
 * Template model interface.
 */
public interface TemplateData {
    /**
     * Get meta data
     *
     * @return it will be return a {@see TemplateMetaData} object
     */
    TemplateMetaData getTemplateMetaData();

    /**
     * Marketplace-side data for this template, separate from the metadata returned by
     * getTemplateMetaData.
     */
    MarketTemplate getTemplateMarketData();

    String getProviderId();

    String getTemplatesRootPath();

    String getProjectType();
}

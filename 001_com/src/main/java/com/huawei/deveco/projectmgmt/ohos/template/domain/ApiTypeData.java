package com.huawei.deveco.projectmgmt.ohos.template.domain;

import java.util.List;
import java.util.Map;

/**
 * Interface that holds the data parsed from template.json(Api)
 *
 */
public interface ApiTypeData {
    /**
     * Get the minimum version supported by the current template.
     *
     * @return integer
     */
    Integer getMinCompileSdk();

    /**
     * Obtain the maximum version supported by the current template.
     *
     * @return template max compile SDK
     */
    Integer getMaxCompileSdk();

    /**
     * Obtain the develop mode information.
     *
     * @return develop mode
     */
    Map<String, List<UISyntaxData>> getDevelopmentMode();
}

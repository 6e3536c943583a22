/*
 * Supplies the fixed URL parameter and the "HarmonyOS" node title that the sample search uses for
 * this platform.
 */
package com.huawei.deveco.projectmgmt.hos.sample;

import com.huawei.deveco.projectmgmt.ohos.sample.SearchSampleData;

/**
 * The type sample search data
 *
 */
public class SearchHosSampleData implements SearchSampleData {
    private static final String URL_PARAM = "1";

    private static final String NODE_TITLE = "HarmonyOS";

    @Override
    public String getUrlParam() {
        return URL_PARAM;
    }

    @Override
    public String getNodeTitle() {
        return NODE_TITLE;
    }
}

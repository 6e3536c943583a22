/*
 * Supplies the category used when searching samples of this kind: a fixed URL parameter and a
 * localized node title taken from the message bundle.
 */
package com.huawei.deveco.projectmgmt.ohos.sample;

import static com.huawei.deveco.projectmgmt.ohos.resources.ProjectMgmtBundle.message;

/**
 * Search Ohos Sample Data
 */
public class SearchOhosSampleData implements SearchSampleData {
    private static final String URL_PARAM = "2";

    @Override
    public String getUrlParam() {
        return URL_PARAM;
    }

    @Override
    public String getNodeTitle() {
        return message("wizard.import.sample.ohos");
    }
}

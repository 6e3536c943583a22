package com.huawei.deveco.projectmgmt.ohos.sample;

/**
 * Supplies the URL parameter and node title for one category of samples to search.
 */
public interface SearchSampleData {
    /**
     * return url param
     * @return url param
     */
    String getUrlParam();

    /**
     * return title of node
     * @return node title
     */
    String getNodeTitle();
}

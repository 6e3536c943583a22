package com.huawei.deveco.projectmgmt.ohos.sync.compatible;

/**
 * dependency version control interface.
 *
 * @see HvigorProjectCompatibleCheckCalculator
 */
public interface DependencyChecker {
    /**
     * get comparison result
     *
     * @return ComparisonResult
     */
    ComparisonResult getCode();

    /**
     * get error cause
     *
     * @return error cause
     */
    String getCause();

    /**
     * get repair suggestions
     *
     * @return suggestion message
     */
    String getSolution();
}

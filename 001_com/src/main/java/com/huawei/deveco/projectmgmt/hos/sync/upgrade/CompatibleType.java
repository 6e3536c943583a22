package com.huawei.deveco.projectmgmt.hos.sync.upgrade;

/**
 * Compatible type
 */
public enum CompatibleType {
    /**
     * project build hap version upgrade is required
     */
    ONLY_HAP,
    /**
     * project build test version upgrade is required
     */
    ONLY_DECC_TEST,
    /**
     * project build hap and test version upgrade is required
     */
    HAP_AND_DECC_TEST,
    /**
     * in addition to hap and test version upgrade, other project row upgrades are also required.
     */
    ALL_PROJECT_INFO

}

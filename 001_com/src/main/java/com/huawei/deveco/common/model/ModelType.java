/*
 * Model kinds; API selects the API notification group, and any other kind the token group.
 */
package com.huawei.deveco.common.model;

public enum ModelType {
    /**
     * 补全模型
     */
    TOKEN,

    /**
     * api模型
     */
    API
}

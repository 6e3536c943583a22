package com.huawei.deveco.panda.bridge;

/**
 * Variable request context.
 */
public enum VariableContext {
    /**
     * Supported variable request enums.
     */
    VARIABLES
}

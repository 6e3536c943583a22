/*
 * Holds the underscore joining model language and version in folder names.
 */
package com.huawei.deveco.common.model;

/**
 * model constant
 *
 */
public class ModelConstants {
    public static final String LOW_LINE = "_";

    private ModelConstants() {
    }
}

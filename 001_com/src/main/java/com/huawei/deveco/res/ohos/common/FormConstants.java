/*
 * String keys and values used when reading form_config.json form entries.
 */
package com.huawei.deveco.res.ohos.common;

/**
 * the Json file form_config.json.
 *
 */
public interface FormConstants {
    String FORMS = "forms";
    String SRC = "src";
    String UI_SYNTAX = "uiSyntax";
    /**
     * SRC的类型
     */
    String HML = "hml";
    /**
     * Interface fields are implicitly public static final, so HML and ARK_TS act as constants.
     */
    String ARK_TS = "arkts";
}
